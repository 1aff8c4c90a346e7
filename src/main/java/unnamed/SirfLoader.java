package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Loader of SiRF binary logs (.sbn). Frames are A0 A2, a 15-bit big-endian payload length, the
 * payload, a 15-bit checksum (sum of the payload bytes) and B0 B3; bytes between frames are
 * skipped. Only message 41 (geodetic navigation data, 91 bytes, big-endian) makes points:
 * <pre>
 * 3  u16 nav type (bits 0-2 = 0: no fix, skipped)
 * 11 u16 UTC year, 13 u8 month, 14 u8 day, 15 u8 hour, 16 u8 minute, 17 u16 ms in the minute
 * 23 i32 latitude 1e-7 deg, 27 i32 longitude 1e-7 deg, 35 i32 altitude (MSL) cm
 * 40 u16 speed over ground cm/s, 42 u16 course 1/100 deg
 * 88 u8 satellites in the fix, 89 u8 HDOP x5
 * </pre>
 * The track is named after the file.
 */
public final class SirfLoader extends TrackDispatcher {

	public SirfLoader(RaceModel model) {
		if (model != null) TrackImporter.attach(this, model);
	}

	public final void load(File file) {
		Track track = new Track(MainWindow.getMaxNoDataDuration());
		track.setName(Nmea0183Loader.baseName(file));
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			readFrames(in, track);
		} catch (IOException e) {
			FileSaver.showFileError(file, e);
		} finally {
			if (in != null) try { in.close(); } catch (IOException e) { }
		}
		// The track is dispatched even after a read error, holding the points read so far.
		dispatchTrack(track);
	}

	private void readFrames(DataInputStream in, Track track) throws IOException {
		// Times must rise strictly, so repeated or earlier fixes are dropped.
		long lastTime = Long.MIN_VALUE;
		try {
			int previous = -1;
			while (true) {
				int b = in.readUnsignedByte();
				// Searches byte by byte for A0 A2. previous is reset after a match, so the A2
				// cannot begin the next search.
				if (!(previous == 0xA0 && b == 0xA2)) {
					previous = b;
					continue;
				}
				previous = -1;
				// The top bit is masked. A length of 0 or over 2048 counts as a false start, and
				// the search goes on after the length bytes.
				int length = in.readUnsignedShort() & 0x7FFF;
				if (length == 0 || length > 2048) continue;
				byte[] payload = new byte[length];
				in.readFully(payload);
				int checksum = in.readUnsignedShort() & 0x7FFF;
				int end = in.readUnsignedShort();
				int sum = 0;
				// The 15-bit payload sum: bytes 255 and 2 give 257.
				for (int i = 0; i < length; i++) sum = (sum + (payload[i] & 0xFF)) & 0x7FFF;
				if (sum != checksum || end != 0xB0B3) continue;
				// A shorter message-41 payload would make geodetic read past offset 89.
				if ((payload[0] & 0xFF) != 41 || length < 91) continue;
				TrackPoint p = geodetic(payload);
				if (p == null || p.time.getTime() <= lastTime) continue;
				lastTime = p.time.getTime();
				track.addPoint(p);
			}
		} catch (EOFException e) {
			// end of the log
		}
	}

	/**
	 * Point of a message 41 payload, or null when it has no fix.
	 */
	public static TrackPoint geodetic(byte[] payload) {
		// Zero in bits 0-2 of the nav type means no fix.
		if ((u16(payload, 3) & 7) == 0) return null;
		double lat = i32(payload, 23) / 1e7;
		double lon = i32(payload, 27) / 1e7;
		// A position of exactly 0, 0 is also taken as no fix.
		if (lat == 0 && lon == 0) return null;
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		// Calendar months start at 0, hence month minus 1. Seconds are set to 0 because the
		// millisecond field counts from the start of the minute: 30 500 gives 30.5 s.
		c.set(u16(payload, 11), (payload[13] & 0xFF) - 1, payload[14] & 0xFF, payload[15] & 0xFF, payload[16] & 0xFF, 0);
		Date time = new Date(c.getTimeInMillis() + u16(payload, 17));
		TrackPoint p = new TrackPoint(lon, lat, i32(payload, 35) / 100.0, time);
		// Converts cm/s to m/s here and 1/100 degree to degrees below: 1234 gives 12.34.
		p.speed = u16(payload, 40) / 100.0;
		p.heading = u16(payload, 42) / 100.0;
		p.satellites = payload[88] & 0xFF;
		// HDOP is stored times 5, so a byte of 9 gives 1.8.
		p.hdop = (payload[89] & 0xFF) / 5.0;
		return p;
	}

	private static int u16(byte[] payload, int offset) {
		return ((payload[offset] & 0xFF) << 8) | (payload[offset + 1] & 0xFF);
	}

	private static int i32(byte[] payload, int offset) {
		// Big-endian. The sign bit of the top byte carries into the int, so southern and western
		// values come out negative.
		return ((payload[offset] & 0xFF) << 24) | ((payload[offset + 1] & 0xFF) << 16) | ((payload[offset + 2] & 0xFF) << 8) | (payload[offset + 3] & 0xFF);
	}
}
