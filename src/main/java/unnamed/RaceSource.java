package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

/**
 * The live manager's session with the tracker host: looks up a remote track or a remote race by
 * its key, loads the tracks into the race model and tells its change listeners when the race
 * changes. The host is reached only through URLs on it (and so through the proxy setting).
 * <p>
 * Replies are plain text. <code>gettrack.php?key=K</code>: the track name on the first line, then
 * one point a line, <code>time(ms);latitude;longitude;altitude</code>.
 * <code>getrace.php?key=K</code>: the race name, the session login, then one track key a line.
 * An empty reply or an HTTP error means the key is unknown.
 */
public final class RaceSource extends Broadcaster {
	public static final String SERVER = "http://tracker.example/remotedata/";
	/**
	 * Login of the connected race, sent with the uploads (DataUploader); null when no race is
	 * connected, and then nothing is sent.
	 */
	public static String session = null;

	public String raceName = null;
	public String raceKey = null;
	/**
	 * The tracks this session put into the model, in loading order.
	 */
	public ArrayList tracks = new ArrayList();

	public RaceModel model;

	/**
	 * chartView and layout are not kept.
	 */
	public RaceSource(RaceModel model, ChartView chartView, LayoutModel layout) {
		this.model = model;
	}

	/**
	 * Drops the race and the tracks loaded from the host.
	 */
	public final void reset() {
		// Each loaded track is removed from the model and unregistered before the list is cleared.
		for (int i = 0; i < tracks.size(); i++) {
			Track track = (Track) tracks.get(i);
			model.removeEvent(track);
			model.unregisterEvent(track);
		}
		tracks.clear();
		raceName = null;
		raceKey = null;
		session = null;
		// Listeners are told even when nothing was loaded.
		fireStateChanged();
	}

	/**
	 * Loads one remote track; false if the host does not know the key.
	 */
	public final boolean findTrack(String key) {
		boolean found = loadTrack(key);
		if (found) fireStateChanged();
		return found;
	}

	/**
	 * Connects to a remote race and loads all its tracks; false if the host does not know the key.
	 */
	public final boolean findRace(String key) {
		// This request still carries the previous session login, if any; it is replaced below.
		ArrayList lines = fetch("getrace.php", key);
		if (lines == null || lines.size() == 0) return false;
		raceName = (String) lines.get(0);
		raceKey = key;
		// The second line is the login. If it is missing or empty, the race key itself serves as
		// the login.
		session = lines.size() > 1 && ((String) lines.get(1)).length() > 0 ? (String) lines.get(1) : key;
		// Track keys start on the third line. A key the host does not know is skipped without
		// failing the race.
		for (int i = 2; i < lines.size(); i++)
			loadTrack((String) lines.get(i));
		fireStateChanged();
		return true;
	}

	private boolean loadTrack(String key) {
		ArrayList lines = fetch("gettrack.php", key);
		// A track needs a name line and at least one point line.
		if (lines == null || lines.size() < 2) return false;
		Track track = new Track(MainWindow.getMaxNoDataDuration());
		track.name = (String) lines.get(0);
		for (int i = 1; i < lines.size(); i++) {
			String[] fields = ((String) lines.get(i)).split(";");
			// Lines with fewer than three fields are skipped. A missing altitude defaults to 0.
			if (fields.length < 3) continue;
			try {
				double alt = fields.length > 3 ? Double.parseDouble(fields[3]) : 0;
				// Longitude (field 2) is passed before latitude (field 1).
				track.addPoint(new TrackPoint(Double.parseDouble(fields[2]), Double.parseDouble(fields[1]), alt,
						new Date(Long.parseLong(fields[0]))));
			} catch (NumberFormatException e) {
				// a bad line is skipped
			}
		}
		// If every point line was bad, nothing is added to the model.
		if (track.size() == 0) return false;
		track.updateStatistics();
		tracks.add(track);
		model.addEvent(track);
		return true;
	}

	/**
	 * The non-empty lines of the reply to <code>page?key=</code>, or null if the host cannot be
	 * reached or refuses the request.
	 */
	public static ArrayList fetch(String page, String key) {
		// A blank key never reaches the host.
		if (key == null || key.trim().length() == 0) return null;
		try {
			// Key and login are URL-encoded as UTF-8; for example, a space becomes "+".
			String query = "?key=" + URLEncoder.encode(key.trim(), "UTF-8");
			if (session != null) query += "&login=" + URLEncoder.encode(session, "UTF-8");
			URLConnection connection = new URL(SERVER + page + query).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			ArrayList lines = new ArrayList();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed and blank ones dropped, so the callers' indices count only
				// non-empty lines.
				if (line.trim().length() > 0) lines.add(line.trim());
			}
			reader.close();
			return lines;
		} catch (IOException e) {
			return null;
		}
	}
}
