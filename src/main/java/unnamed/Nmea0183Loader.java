package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Loader of NMEA 0183 text logs (extensions txt/nmea). One point per valid $--RMC sentence
 * (time, date, position, speed over ground in knots, course); a $--GGA sentence of the same time
 * adds altitude, satellite count and HDOP. Sentences with a wrong checksum are skipped. Times are
 * UTC. The track is named after the file.
 */
public final class Nmea0183Loader extends TrackDispatcher {

	/**
	 * Metres per second in one knot: 1852 m per 3600 s, so 10 knots is about 5.14 m/s.
	 */
	public static final double KNOT = 1852.0 / 3600.0;

	private Track track;
	private TrackPoint last;
	// time field of the last RMC point
	private String lastTime;
	// last GGA values, kept until the RMC of the same time
	private String ggaTime;
	private double ggaAltitude;
	private int ggaSatellites;
	private double ggaHdop;

	public Nmea0183Loader(RaceModel model) {
		if (model != null) TrackImporter.attach(this, model);
	}

	public final void load(File file) {
		track = new Track(MainWindow.getMaxNoDataDuration());
		track.setName(baseName(file));
		last = null;
		// Per-file state is reset. lastTime is only read while last is set, so it needs no reset.
		ggaTime = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
			String line;
			while ((line = in.readLine()) != null) {
				parseLine(line.trim());
			}
		} catch (IOException e) {
			FileSaver.showFileError(file, e);
		} finally {
			if (in != null) try { in.close(); } catch (IOException e) { }
		}
		// The track is dispatched even after a read error, holding the points read so far.
		dispatchTrack(track);
	}

	/**
	 * File name without its extension.
	 */
	public static String baseName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	private void parseLine(String line) {
		// Anything before '$' on the line is dropped.
		int start = line.indexOf('$');
		if (start < 0) return;
		line = line.substring(start);
		if (!checksumOk(line)) return;
		int star = line.indexOf('*');
		if (star >= 0) line = line.substring(0, star);
		// The -1 limit keeps trailing empty fields, so the field indexes stay in place.
		String[] fields = line.split(",", -1);
		// fields[0] includes '$', so "$GPRMC" has 6 characters. Any two-letter talker is accepted.
		if (fields[0].length() != 6) return;
		String type = fields[0].substring(3);
		try {
			if (type.equals("RMC")) parseRmc(fields);
			else if (type.equals("GGA")) parseGga(fields);
		} catch (RuntimeException e) {
			// a damaged sentence is skipped
		}
	}

	/**
	 * A sentence without "*hh" is accepted; otherwise the XOR of the characters between '$' and
	 * '*' must equal hh.
	 */
	public static boolean checksumOk(String line) {
		int star = line.indexOf('*');
		if (star < 0) return true;
		// Two characters must follow '*'.
		if (star + 3 > line.length()) return false;
		int sum = 0;
		// Counting from 1 leaves '$' out of the XOR.
		for (int i = 1; i < star; i++) sum ^= line.charAt(i);
		try {
			return sum == Integer.parseInt(line.substring(star + 1, star + 3), 16);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// $GPRMC,hhmmss.ss,A,llll.ll,a,yyyyy.yy,a,knots,course,ddmmyy,...
	private void parseRmc(String[] fields) {
		// Only status "A" (valid fix) gives a point.
		if (!fields[2].equals("A")) return;
		double lat = angle(fields[3], fields[4]);
		double lon = angle(fields[5], fields[6]);
		String date = fields[9];
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		// A two-digit year is read as 2000+yy. Calendar months are 0-based.
		c.set(2000 + Integer.parseInt(date.substring(4, 6)), Integer.parseInt(date.substring(2, 4)) - 1,
				Integer.parseInt(date.substring(0, 2)));
		long time = c.getTimeInMillis() + timeOfDay(fields[1]);
		// A point not later than the previous one is dropped, so duplicates and backward times are
		// skipped.
		if (last != null && time <= last.time.getTime()) return;
		// Altitude comes from a GGA read earlier with the same time text; otherwise it is 0 until
		// parseGga fills it in.
		double altitude = fields[1].equals(ggaTime) ? ggaAltitude : 0;
		TrackPoint p = new TrackPoint(lon, lat, altitude, new java.util.Date(time));
		if (fields[7].length() > 0) p.speed = Double.parseDouble(fields[7]) * KNOT;
		if (fields[8].length() > 0) p.heading = Double.parseDouble(fields[8]);
		if (fields[1].equals(ggaTime)) {
			p.satellites = ggaSatellites;
			p.hdop = ggaHdop;
		}
		track.addPoint(p);
		last = p;
		lastTime = fields[1];
	}

	// $GPGGA,hhmmss.ss,llll.ll,a,yyyyy.yy,a,quality,sats,hdop,alt,M,...
	private void parseGga(String[] fields) {
		// A fix quality that is empty or "0" means no fix; the earlier GGA values then stay.
		if (fields[6].length() == 0 || fields[6].equals("0")) return;
		ggaTime = fields[1];
		ggaSatellites = fields[7].length() > 0 ? Integer.parseInt(fields[7]) : 0;
		ggaHdop = fields[8].length() > 0 ? Double.parseDouble(fields[8]) : 0;
		ggaAltitude = fields[9].length() > 0 ? Double.parseDouble(fields[9]) : 0;
		// the GGA came after the RMC of the same time
		if (last != null && ggaTime.equals(lastTime)) {
			last.altitude = ggaAltitude;
			last.satellites = ggaSatellites;
			last.hdop = ggaHdop;
		}
	}

	/**
	 * Milliseconds since midnight of "hhmmss[.sss]".
	 */
	public static long timeOfDay(String s) {
		int h = Integer.parseInt(s.substring(0, 2));
		int m = Integer.parseInt(s.substring(2, 4));
		double sec = Double.parseDouble(s.substring(4));
		// Example: "123519.5" gives (43200 + 2100) × 1000 + 19500 = 45319500 ms.
		return (h * 3600L + m * 60L) * 1000L + Math.round(sec * 1000);
	}

	/**
	 * Degrees of "(d)ddmm.mmmm" with hemisphere N/S/E/W (S and W negative).
	 */
	public static double angle(String value, String hemisphere) {
		int dot = value.indexOf('.');
		if (dot < 0) dot = value.length();
		// The degrees are everything before the two digits in front of '.'. Example: "4807.038"
		// with "N" gives 48 + 7.038/60 ≈ 48.1173.
		double degrees = Double.parseDouble(value.substring(0, dot - 2));
		double minutes = Double.parseDouble(value.substring(dot - 2));
		double a = degrees + minutes / 60.0;
		return hemisphere.equals("S") || hemisphere.equals("W") ? -a : a;
	}
}
