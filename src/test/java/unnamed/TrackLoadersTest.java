/*
 * Writes a small log of each format into a temporary folder, hands it to the matching loader of
 * LayoutModel, and checks the tracks that land in RaceModel's track channel. The checks cover
 * names, point counts, coordinates, speeds in m/s and UTC times. freshModel sets the default zone
 * to Europe/Paris and clears the preferences before a new layout is built, and closeAll puts back
 * the zone saved when the instance was made. Binary logs are built with ByteBuffer at fixed
 * offsets, little-endian where the format needs it, and nmea() appends each NMEA line's checksum.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loaders of the File menu, each on a small file in the layout its parser reads, as the
 * program joins them: LayoutModel's loader puts the tracks into RaceModel's "track" channel.
 */
public class TrackLoadersTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private LayoutModel layout;

	/**
	 * Saved when the test instance is made, before freshModel changes the default.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** GPS records are UTC: the loaders must give the same times in any zone of the computer. */
	@Before
	public void freshModel() throws Exception {
		// A zone away from UTC makes any time read as local time show up hours off.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		MainWindow.prefs.clear();
		layout = new LayoutModel();
		layout.raceModel.tracker = new ChartView();
	}

	@After
	public void closeAll() {
		TimeZone.setDefault(zone);
		MainWindowFixture.disposeAll();
	}

	private ArrayList tracks() {
		return layout.raceModel.getChannel("track").items;
	}

	private Track track(int i) {
		return (Track) tracks().get(i);
	}

	/**
	 * Parent folders are created so that names with a folder, such as the recent-file test's, can
	 * be written.
	 */
	private File write(String name, byte[] data) throws Exception {
		File f = new File(dir.getRoot(), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	/**
	 * The second is appended after a literal 0, so only values 0 to 9 give a valid time.
	 */
	private static String gpxPoint(int second, double lat, double lon) {
		return "<trkpt lat=\"" + lat + "\" lon=\"" + lon + "\"><ele>2</ele><time>2020-05-17T10:15:0" + second
				+ "Z</time></trkpt>";
	}

	@Test
	public void gpxTracksOfSeveralFilesAndWaypoints() throws Exception {
		File a = write("a.gpx", ("<gpx><trk><name>Morning</name><color>16711680</color><extensions><gpsarPro:comments>Calm"
				+ "</gpsarPro:comments><gpsarPro:nGPS>2</gpsarPro:nGPS></extensions><trkseg>" + gpxPoint(0, 43, 5)
				+ gpxPoint(2, 43.0001, 5.0002) + gpxPoint(4, 43.0002, 5.0004) + "</trkseg></trk></gpx>").getBytes());
		// b.gpx opens with a track that has no points, and that track must not be added.
		File b = write("b.gpx", ("<gpx><trk><name>Empty</name><trkseg></trkseg></trk><trk><name>Noon</name><trkseg>"
				+ gpxPoint(0, 44, 6) + gpxPoint(1, 44.0001, 6) + "</trkseg></trk></gpx>").getBytes());
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setSelectedFiles(new File[] { a, b });
		// Both files go through the recent-files path, which also records them, the later file
		// first.
		RecentFiles.loadChosenFiles(layout.trackLoader, chooser, true, 0);

		assertEquals("the track without points is not added", 2, tracks().size());
		assertEquals("Morning", track(0).name);
		assertEquals(3, track(0).size());
		// getRGB carries alpha in its top byte, so only the low 24 bits are compared.
		assertEquals(16711680, track(0).color.getRGB() & 0xFFFFFF);
		assertEquals("track values before the points", "Calm", track(0).description);
		assertEquals(2, track(0).numGps);
		assertEquals(5.0002, track(0).getPoint(1).longitude, 1e-9);
		assertEquals(43.0001, track(0).getPoint(1).latitude, 1e-9);
		// The GPX holds no speed, so a positive speed shows it was derived from the positions.
		assertTrue(track(0).getPoint(0).speed > 0);
		assertEquals("Noon", track(1).name);
		assertEquals(b.toString(), RecentFiles.recentFiles[0][0]);
		assertEquals(a.toString(), RecentFiles.recentFiles[0][1]);

		// Waypoints go to their own channel and leave the two tracks alone.
		layout.wayPointLoader.load(write("w.gpx",
				"<gpx><wpt lat=\"43.5\" lon=\"5.25\"><ele>0</ele><name>Buoy</name></wpt></gpx>".getBytes()));
		ArrayList waypoints = layout.raceModel.getChannel("waypoint").items;
		assertEquals(1, waypoints.size());
		assertEquals("Buoy", waypoints.get(0).toString());
		assertEquals(2, tracks().size());
	}

	@Test
	public void sirfMessage41() throws Exception {
		// Each frame is 99 bytes: 2 start bytes, a 2-byte length, the 91-byte payload, a 2-byte
		// checksum and 2 end bytes. The buffer keeps ByteBuffer's default big-endian order.
		ByteBuffer b = ByteBuffer.allocate(2 * 99);
		for (int i = 0; i < 2; i++) {
			ByteBuffer m = ByteBuffer.allocate(91);
			// Message ID 41 is at offset 0, and the millisecond field at 17 grows by 1000 per
			// frame, so the two points are 1 s apart.
			m.put(0, (byte) 41).putShort(3, (short) 2).putShort(11, (short) 2020).put(13, (byte) 5).put(14, (byte) 17);
			m.put(15, (byte) 10).put(16, (byte) 15).putShort(17, (short) (i * 1000));
			// Latitude and longitude are in units of 10^-7 degree: 435000000 reads 43.5 and
			// -52500000 reads -5.25. The 1250 at 35 becomes 12.5 m and the 500 at 40 becomes 5.0
			// m/s, both in hundredths.
			m.putInt(23, 435000000 + i * 1000).putInt(27, -52500000).putInt(35, 1250).putShort(40, (short) 500);
			// Byte 88 holds the satellite count, 7.
			m.put(88, (byte) 7);
			// The checksum is the sum of the payload bytes, each taken unsigned, kept to 15 bits.
			int sum = 0;
			for (int k = 0; k < 91; k++)
				sum = (sum + (m.get(k) & 0xFF)) & 0x7FFF;
			b.put((byte) 0xA0).put((byte) 0xA2).putShort((short) 91).put(m.array()).putShort((short) sum);
			b.put((byte) 0xB0).put((byte) 0xB3);
		}
		layout.sirfLoader.load(write("log.sbn", b.array()));

		assertEquals(1, tracks().size());
		TrackPoint p = track(0).getPoint(0);
		assertEquals(2, track(0).size());
		assertEquals(43.5, p.latitude, 1e-9);
		assertEquals(-5.25, p.longitude, 1e-9);
		assertEquals(12.5, p.altitude, 1e-9);
		assertEquals(5.0, p.speed, 1e-9);
		assertEquals(7, p.satellites);
		assertEquals(TimeFormat.parse("2020-05-17T10:15:00Z"), p.time);
	}

	/**
	 * GT-31 SBP records at minute and second of Tuesday 2020-05-19 12:mm:ss UTC: HDOP (0.2) at 0,
	 * latitude at 12, longitude at 16, speed (0.01 m/s) at 24, course (0.01 degree) at 26.
	 */
	private byte[] sbp(int[][] times) {
		// The log is a 64-byte header padded with spaces, then 32 little-endian bytes per record.
		ByteBuffer b = ByteBuffer.allocate(64 + 32 * times.length).order(ByteOrder.LITTLE_ENDIAN);
		// The text before the first comma becomes the track name and the text after the last comma
		// the description, as sbpLogger checks.
		byte[] header = "SBPHDR:Lake,GT31,FW1,Calm day)".getBytes();
		b.put(header);
		for (int i = header.length; i < 64; i++)
			b.put((byte) ' ');
		for (int i = 0; i < times.length; i++) {
			int minute = times[i][0], second = times[i][1];
			// HDOP 5 in steps of 0.2 gives 1.0. The short holds the record's second in
			// milliseconds.
			b.put((byte) 5).put((byte) 3).putShort((short) (second * 1000));
			// The date and time are packed into bit fields: minute << 6 | second fills the low 12
			// bits, with hour, day and the top field above them.
			b.putInt((245 << 22) | (19 << 17) | (12 << 12) | (minute << 6) | second).putInt(0x7);
			// Latitude and longitude are in units of 10^-7 degree, so record 1 reads 43.4501 and
			// 5.1001.
			b.putInt(434500000 + i * 1000).putInt(51000000 + i * 1000).putInt(1250);
			// Speed 875 in hundredths of m/s is 8.75, and course 9000 in hundredths of a degree is
			// 90.
			b.putShort((short) 875).putShort((short) 9000).putShort((short) 0).put((byte) 0).put((byte) 0);
		}
		return b.array();
	}

	@Test
	public void sbpLogger() throws Exception {
		layout.bin2Loader.load(write("log.sbp", sbp(new int[][] { { 15, 0 }, { 15, 1 }, { 15, 3 } })));

		assertEquals(1, tracks().size());
		Track t = track(0);
		assertEquals("Lake", t.name);
		assertEquals("Calm day)", t.description);
		assertEquals(3, t.size());
		TrackPoint p = t.getPoint(1);
		assertEquals(43.4501, p.latitude, 1e-9);
		assertEquals(5.1001, p.longitude, 1e-9);
		assertEquals(8.75, p.speed, 1e-9);
		assertEquals(90.0, p.heading, 1e-9);
		assertEquals(1.0, p.hdop, 1e-9);
		assertEquals(3, p.satellites);
		assertEquals(TimeFormat.parse("2020-05-19T12:15:01Z"), p.time);
	}

	@Test
	public void sbpSplitAtGapLongerThanSplitDuration() throws Exception {
		// With a split duration of 10 minutes, the groups at minutes 15 and 35 lie almost 20
		// minutes apart and are split.
		MainWindow.setSplitDuration(600000L);
		int[][] times = new int[12][];
		for (int i = 0; i < 12; i++)
			times[i] = new int[] { i < 6 ? 15 : 35, i % 6 };
		File f = write("gap.sbp", sbp(times));

		// The split loader names the parts Lake_1 and Lake_2 and gives each its own colour.
		layout.binSplit2Loader.load(f);
		assertEquals(2, tracks().size());
		assertEquals("Lake_1", track(0).name);
		assertEquals("Lake_2", track(1).name);
		assertEquals(6, track(0).size());
		assertEquals(6, track(1).size());
		assertEquals(20 * 60000L, track(1).getPoint(0).time.getTime() - track(0).getPoint(0).time.getTime());
		assertFalse("each track has its own colour", track(0).color.equals(track(1).color));

		// The plain loader keeps all 12 points of the same file in one third track.
		layout.bin2Loader.load(f);
		assertEquals(3, tracks().size());
		assertEquals(12, track(2).size());
	}

	/** A URL whose stream gives one byte a read, as a network stream may. */
	@Test
	public void sbpFromAUrlReadingFewBytesAtATime() throws Exception {
		final byte[] data = sbp(new int[][] { { 15, 0 }, { 15, 1 } });
		// The handler is built here, so the URL needs no network and its stream is fully under the
		// test's control.
		URL url = new URL(null, "slow:log.sbp", new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {
					}

					public InputStream getInputStream() {
						return new ByteArrayInputStream(data) {
							public int read(byte[] b, int off, int len) {
								// Each read returns at most one byte, so the parser must keep
								// reading until a record is filled.
								return super.read(b, off, Math.min(len, 1));
							}
						};
					}
				};
			}
		});
		((TrackFileParser) layout.bin2Loader).parseUrl(url);

		assertEquals(2, track(0).size());
		TrackPoint p = track(0).getPoint(1);
		assertEquals(43.4501, p.latitude, 1e-9);
		assertEquals(5.1001, p.longitude, 1e-9);
		assertEquals(8.75, p.speed, 1e-9);
		assertEquals(TimeFormat.parse("2020-05-19T12:15:01Z"), p.time);
	}

	@Test
	public void ubxNavPvt() throws Exception {
		// NAV-PVT at 5 Hz from Tuesday 2020-05-19 12:00:00 UTC: time of week (ms) at 0, date and time
		// at 4, longitude at 24, latitude at 28, height (mm) at 32, ground speed (mm/s) at 60
		ByteBuffer b = ByteBuffer.allocate(3 * 100).order(ByteOrder.LITTLE_ENDIAN);
		// Each frame is 100 bytes: sync 0xB5 0x62, class 1, id 7, the length 92, the payload and 2
		// bytes after it.
		for (int i = 0; i < 3; i++) {
			b.put((byte) 0xB5).put((byte) 0x62).put((byte) 1).put((byte) 7).putShort((short) 92);
			int start = b.position();
			// The time of week is (2 × 86400 + 12 × 3600 + 18) × 1000 ms plus 200 ms per point, so
			// point 2 reads 12:00:00.400 UTC.
			b.putInt((2 * 86400 + 12 * 3600 + 18) * 1000 + i * 200).putShort((short) 2020).put((byte) 5).put((byte) 19);
			b.put((byte) 12).put((byte) 0).put((byte) 0);
			// The absolute puts at start + offset leave the position alone. Longitude 51000000 +
			// 2000 reads 5.1002, latitude 43.45, and the height of 5000 mm gives 5.0 m.
			b.putInt(start + 24, 51000000 + i * 1000).putInt(start + 28, 434500000).putInt(start + 32, 5000);
			// 8750 mm/s is the 8.75 m/s speed.
			b.putInt(start + 60, 8750);
			// Moving to start + 94 passes the 92 payload bytes and the 2 bytes after them.
			b.position(start + 94);
		}
		layout.ubxLoader.load(write("log.ubx", b.array()));

		assertEquals(1, tracks().size());
		Track t = track(0);
		// With no name in the data the track takes the file name without its extension.
		assertEquals("log", t.name);
		assertEquals(3, t.size());
		assertEquals(43.45, t.getPoint(2).latitude, 1e-9);
		assertEquals(5.1002, t.getPoint(2).longitude, 1e-9);
		assertEquals(5.0, t.getPoint(0).altitude, 1e-9);
		assertEquals(8.75, t.getPoint(0).speed, 1e-9);
		assertEquals(TimeFormat.parse("2020-05-19T12:00:00.400Z"), t.getPoint(2).time);
	}

	/** NAV-POSLLH, then NAV-TIMEUTC of the same time of week (ms), which dates and adds the point. */
	@Test
	public void ubxPosllhDatedByTimeUtc() throws Exception {
		// Each pass writes a 36-byte NAV-POSLLH frame and a 28-byte NAV-TIMEUTC frame, 64 bytes in
		// all.
		ByteBuffer b = ByteBuffer.allocate(2 * 64).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 2; i++) {
			int timeOfWeek = (2 * 86400 + 12 * 3600 + 18) * 1000 + i * 200;
			b.put((byte) 0xB5).put((byte) 0x62).put((byte) 1).put((byte) 2).putShort((short) 28);
			// After the time of week, longitude, latitude and two heights, +10 skips the last 8
			// payload bytes and the 2 bytes after them.
			b.putInt(timeOfWeek).putInt(51000000 + i * 1000).putInt(434500000).putInt(0).putInt(5000).position(b.position() + 10);
			b.put((byte) 0xB5).put((byte) 0x62).put((byte) 1).put((byte) 0x21).putShort((short) 20);
			// The time frame opens with the same time of week, which pairs it with the position
			// before it; +8 skips to the year.
			b.putInt(timeOfWeek).position(b.position() + 8);
			// After the year, month, day, hour, minute and second, +3 skips the last payload byte
			// and the 2 bytes after it.
			b.putShort((short) 2020).put((byte) 5).put((byte) 19).put((byte) 12).put((byte) 0).put((byte) 0).position(b.position() + 3);
		}
		layout.ubxLoader.load(write("posllh.ubx", b.array()));

		assertEquals(1, tracks().size());
		assertEquals(2, track(0).size());
		assertEquals(5.1001, track(0).getPoint(1).longitude, 1e-9);
		assertEquals(TimeFormat.parse("2020-05-19T12:00:00.200Z"), track(0).getPoint(1).time);
	}

	@Test
	public void vccTrackpoints() throws Exception {
		String xml = "<VCC><CapturedTrack name=\"Race\"><Trackpoints>";
		for (int i = 0; i < 3; i++)
			xml += "<Trackpoint dateTime=\"2020-05-17T10:15:0" + i + "Z\" latitude=\"43.5\" longitude=\"" + (5.25 + i * 0.0001)
					+ "\" speed=\"10\" heading=\"90\"/>";
		layout.vccLoader.load(write("log.vcc", (xml + "</Trackpoints></CapturedTrack></VCC>").getBytes()));

		assertEquals(1, tracks().size());
		Track t = track(0);
		assertEquals("Race", t.name);
		assertEquals(3, t.size());
		assertEquals(5.2501, t.getPoint(1).longitude, 1e-9);
		assertEquals(43.5, t.getPoint(1).latitude, 1e-9);
		// Speed 10 is read as knots: 10 × 1852 / 3600 ≈ 5.14 m/s.
		assertEquals(10 * 1852.0 / 3600, t.getPoint(1).speed, 1e-9);
		assertEquals(TimeFormat.parse("2020-05-17T10:15:01Z"), t.getPoint(1).time);
	}

	/**
	 * The checksum XORs each character after the leading $ and is written as two upper-case hex
	 * digits, followed by CR LF.
	 */
	private static String nmea(String body) {
		int sum = 0;
		for (int i = 1; i < body.length(); i++)
			sum ^= body.charAt(i);
		return body + String.format("*%02X\r\n", sum);
	}

	private static byte[] nmea0183() {
		String s = "";
		for (int i = 0; i < 2; i++) {
			// Positions are degrees and minutes: 4330.00 is 43° 30', or 43.5, and 00515.000 W is
			// -5.25. RMC gives 10.0 knots, and GGA adds 8 satellites and 12.5 m of altitude.
			s += nmea("$GPRMC,10150" + i + ".00,A,4330.00" + i + ",N,00515.000,W,10.0,63.0,170520,,,A");
			s += nmea("$GPGGA,10150" + i + ".00,4330.00" + i + ",N,00515.000,W,1,08,0.9,12.5,M,,,,");
		}
		return s.getBytes();
	}

	@Test
	public void nmea0183RmcAndGga() throws Exception {
		layout.nmeaLoader.load(write("log.nmea", nmea0183()));

		assertEquals(1, tracks().size());
		Track t = track(0);
		assertEquals("log", t.name);
		assertEquals(2, t.size());
		TrackPoint p = t.getPoint(0);
		assertEquals(43.5, p.latitude, 1e-9);
		assertEquals(-5.25, p.longitude, 1e-9);
		assertEquals(12.5, p.altitude, 1e-9);
		assertEquals(8, p.satellites);
		assertEquals(10 * 1852.0 / 3600, p.speed, 1e-9);
		assertEquals(TimeFormat.parse("2020-05-17T10:15:00Z"), p.time);
	}

	/**
	 * Each data byte becomes two hex digits after the code and the fixed fields, and the line gets
	 * an NMEA checksum.
	 */
	private static String pcdin(String code, ByteBuffer data) {
		String hex = "";
		for (byte x : data.array())
			hex += String.format("%02X", x);
		return nmea("$PCDIN," + code + ",00000000,09," + hex);
	}

	/** One second of NMEA 2000 a line: apparent wind, position, heading, SOG/COG and system time; a point every 5 s. */
	@Test
	public void nmea2000Pcdin() throws Exception {
		String s = "";
		for (int i = 0; i <= 10; i++) {
			ByteBuffer wind = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort(1, (short) 500);
			s += pcdin("01FD02", wind.putShort(3, (short) 7854).put(5, (byte) 2));
			// Latitude moves 450 × 10^-7 degree a second, so the first point, at 5 s, reads 43.45
			// + 5 × 0.000045 = 43.450225.
			s += pcdin("01F801", ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(434500000 + i * 450).putInt(51000000));
			s += pcdin("01F112", ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort(1, (short) 15708));
			s += pcdin("01F802", ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort(4, (short) 875));
			// The day count is at byte 2, and the time of day at byte 4 is in units of 0.1 ms: (12
			// × 3600 + i) × 10000.
			ByteBuffer time = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort(2, (short) 18401);
			s += pcdin("01F010", time.putInt(4, (12 * 3600 + i) * 10000));
		}
		// Eleven seconds of lines, 0 to 10, give points only at 5 s and 10 s.
		layout.nmea2000Loader.load(write("log.txt", s.getBytes()));

		assertEquals(1, tracks().size());
		Track t = track(0);
		assertEquals(2, t.size());
		TrackPoint p = t.getPoint(0);
		assertEquals(43.450225, p.latitude, 1e-9);
		assertEquals(5.1, p.longitude, 1e-9);
		assertEquals(8.75, p.speed, 1e-9);
		assertEquals(TimeFormat.parse("2020-05-19T12:00:05Z"), p.time);
		assertEquals(TimeFormat.parse("2020-05-19T12:00:10Z"), t.getPoint(1).time);
		for (int i = 0; i < 2; i++)
			assertEquals("wind direction = true wind angle + heading", (t.getPoint(i).trueAngle + t.getPoint(i).heading) % 360,
					t.getPoint(i).windAngle, 1e-9);
	}

	@Test
	public void recentEntryReopensWithTheLoaderOfItsExtension() throws Exception {
		// The file holds NMEA 0183 lines under a .txt name, inside a folder whose name contains a
		// dot.
		File f = write("logs.2020/run.txt", nmea0183());
		// The menu is built without a window. The event's source item carries the file path as its
		// name, as a recent-file entry does.
		MainMenuBar menu = new MainMenuBar(layout, null);
		JMenuItem item = new JMenuItem();
		item.setName(f.toString());
		menu.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));

		// The load may finish after actionPerformed returns, so the test polls up to about 10 s
		// for the track.
		for (int i = 0; i < 100 && tracks().size() == 0; i++)
			Thread.sleep(100);
		assertEquals("NMEA 0183, not NMEA 2000", 1, tracks().size());
		assertEquals("run", track(0).name);
		assertEquals(2, track(0).size());
		// Reopening puts the file back at the head of the recent list.
		assertEquals(f.toString(), RecentFiles.recentFiles[0][0]);
	}
}
