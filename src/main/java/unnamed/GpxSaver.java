/*
 * writeTo opens the file through FileSaver and hands the writer to write. write emits the header,
 * then every waypoint, then every track through writeTrack, and closes the root element. Waypoints
 * come before tracks, which is the order the GPX 1.1 schema sets. Each numeric value passes
 * through number, each text through escape, and each point time through formatTime.
 */
package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes the tracks (channel "track") and/or the waypoints (channel "waypoint") of the model as
 * GPX 1.1 in UTF-8, with plain elements that GpxLoader reads back: per track name and colour
 * (decimal RGB in the extensions), per point ele, time (UTC), sat, hdop and speed (m/s, in the
 * extensions).
 */
public final class GpxSaver implements FileSaveable {
	private RaceModel model;
	private boolean saveTracks;
	private boolean saveWayPoints;

	public GpxSaver(RaceModel model, boolean saveTracks, boolean saveWayPoints) {
		this.model = model;
		this.saveTracks = saveTracks;
		this.saveWayPoints = saveWayPoints;
	}

	public final void writeTo(File file) {
		PrintWriter out = FileSaver.openWriter(file);
		// When the writer cannot be opened, nothing is written and no error is raised here.
		if (out == null) return;
		write(out);
		out.close();
	}

	public final void write(PrintWriter out) {
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<gpx version=\"1.1\" creator=\"" + escape(Messages.get("softwareName")) + "\""
				+ " xmlns=\"http://www.topografix.com/GPX/1/1\">");
		if (saveWayPoints) {
			ArrayList points = model.getChannel("waypoint").items;
			for (int i = 0; i < points.size(); i++) {
				Waypoint waypoint = (Waypoint) points.get(i);
				// Waypoints keep latitude in y and longitude in x.
				out.println("<wpt lat=\"" + number(waypoint.y) + "\" lon=\"" + number(waypoint.x) + "\">");
				out.println("  <ele>" + number(waypoint.z) + "</ele>");
				if (waypoint.label != null) out.println("  <name>" + escape(waypoint.label) + "</name>");
				out.println("</wpt>");
			}
		}
		if (saveTracks) {
			ArrayList tracks = model.getChannel("track").items;
			for (int i = 0; i < tracks.size(); i++) {
				writeTrack(out, (Track) tracks.get(i));
			}
		}
		out.println("</gpx>");
		// The flush lets a writer that the caller keeps open hold the whole document.
		out.flush();
	}

	public static void writeTrack(PrintWriter out, Track track) {
		out.println("<trk>");
		if (track.name != null) out.println("  <name>" + escape(track.name) + "</name>");
		if (track.color != null) {
			// The mask drops the alpha byte and leaves 0..16777215, so pure red (255, 0, 0) is
			// written as 16711680.
			out.println("  <extensions><color>" + (track.color.getRGB() & 0xFFFFFF) + "</color></extensions>");
		}
		out.println("  <trkseg>");
		for (int j = 0; j < track.size(); j++) {
			TrackPoint point = track.getPoint(j);
			out.println("    <trkpt lat=\"" + number(point.latitude) + "\" lon=\"" + number(point.longitude) + "\">");
			out.println("      <ele>" + number(point.altitude) + "</ele>");
			out.println("      <time>" + formatTime(point.time) + "</time>");
			// Satellite count and HDOP are left out when they are 0 or less, so unknown values are
			// not written as 0.
			if (point.satellites > 0) out.println("      <sat>" + point.satellites + "</sat>");
			if (point.hdop > 0) out.println("      <hdop>" + number(point.hdop) + "</hdop>");
			out.println("      <extensions><speed>" + number(point.speed) + "</speed></extensions>");
			out.println("    </trkpt>");
		}
		out.println("  </trkseg>");
		out.println("</trk>");
	}

	/**
	 * ISO-8601 in UTC; the milliseconds are written only when not 0.
	 */
	public static String formatTime(Date time) {
		// A new formatter is made on each call because SimpleDateFormat keeps state. A time 1500
		// ms past a whole second writes .500, and a whole second writes no fraction.
		SimpleDateFormat format = new SimpleDateFormat(time.getTime() % 1000 == 0 ? "yyyy-MM-dd'T'HH:mm:ss'Z'"
				: "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(time);
	}

	public static String number(double value) {
		// Locale.US keeps a point as the separator. Trailing zeros are then stripped and a bare
		// point is removed: 12.5 gives 12.5000000 and then 12.5, and 3.0 gives 3.0000000, then 3.,
		// then 3. The regex stops at the point, so 100 stays 100.
		String text = String.format(Locale.US, "%.7f", value);
		// drops the trailing zeros
		text = text.replaceAll("0+$", "");
		return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
	}

	public static String escape(String text) {
		// The & must be replaced first, or the & of the entities inserted before it would become
		// &amp;. Quotes are escaped because the result also goes into attribute values such as
		// creator.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
