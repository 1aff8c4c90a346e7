/*
 * Drives the savers end to end. A job runs on its own thread, and saveAs polls the open windows
 * for the job's save chooser and answers it with a file in a temporary folder. The written text is
 * then read back, or reloaded through fresh LayoutModel loaders, and compared. Preferences are
 * cleared before each test and every window is disposed after it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The File menu's savers as the menu calls them: GPX of tracks and waypoints, and SRT subtitles,
 * each through FileSaver's save chooser answered as a user would.
 */
public class FileSaverTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static final long T0 = 1780308000000L; // 2026-06-01 10:00:00 UTC

	@Before
	public void freshPreferences() throws Exception {
		// Clearing keeps paths and units from earlier runs out; the GPX test then reads the
		// remembered path back from these preferences.
		MainWindow.prefs.clear();
	}

	@After
	public void closeAll() {
		MainWindowFixture.disposeAll();
	}

	private static JFileChooser find(Component c) {
		ArrayList found = new ArrayList();
		MainWindowFixture.collect(c, JFileChooser.class, found);
		// Returns the first chooser found in the component tree, or null.
		return found.isEmpty() ? null : (JFileChooser) found.get(0);
	}

	/** Runs the menu job on a thread of its own and types name into the save chooser it opens. */
	private JFileChooser saveAs(Runnable job, String name) throws Exception {
		Thread thread = new Thread(job);
		thread.start();
		JFileChooser chooser = null;
		// Polls up to 100 times at 100 ms, about ten seconds, before the assertion below fails.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && chooser == null)
					chooser = find(w);
		}
		assertNotNull("save chooser", chooser);
		final JFileChooser shown = chooser;
		final File file = new File(dir.getRoot(), name);
		// The chooser is answered on the event thread, as Swing components expect.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				shown.setSelectedFile(file);
				shown.approveSelection();
			}
		});
		// Waits up to five seconds for the job, so the file is written before it is read; the
		// timed join itself does not fail if the job is still running.
		thread.join(5000);
		assertEquals(JFileChooser.SAVE_DIALOG, chooser.getDialogType());
		return chooser;
	}

	private static LayoutModel load(File file) {
		LayoutModel layout = new LayoutModel();
		layout.raceModel.tracker = new ChartView();
		// Both loaders read the same file, so one GPX file gives both tracks and waypoints.
		layout.trackLoader.load(file);
		layout.wayPointLoader.load(file);
		return layout;
	}

	@Test
	public void gpxSavedThenLoadedBackGivesTheSameTracksAndWaypoints() throws Exception {
		File in = dir.newFile("in.gpx");
		StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\"?><gpx version=\"1.1\" creator=\"x\">"
				+ "<wpt lat=\"47.01\" lon=\"-8.02\"><ele>3.5</ele><name>Mark &amp; Buoy</name></wpt>"
				+ "<wpt lat=\"47.02\" lon=\"-8.03\"><ele>0</ele><name>Pin</name></wpt>");
		for (int t = 0; t < 2; t++) {
			gpx.append("<trk><name>Run " + t + "</name><color>" + (t == 0 ? 16711680 : 32768) + "</color><trkseg>");
			for (int i = 0; i < 4; i++)
				gpx.append("<trkpt lat=\"" + (47 + i * 0.0001234567) + "\" lon=\"" + (-8 - t * 0.001) + "\"><ele>"
						+ (i + t) + "</ele><time>2026-06-01T10:00:0" + i + (i == 2 ? ".250" : "") + "Z</time>"
						+ "<speed>" + (4.5 + i) + "</speed><sat>" + (6 + i) + "</sat><hdop>1." + i + "</hdop></trkpt>");
			gpx.append("</trkseg></trk>");
		}
		FileWriter writer = new FileWriter(in);
		writer.write(gpx + "</gpx>");
		writer.close();
		final LayoutModel original = load(in);

		JFileChooser chooser = saveAs(new Runnable() {
			public void run() {
				FileSaver.save(original.tracksSaver, 0, true);
			}
		}, "saved");
		assertArrayEquals(new String[] { "gpx" }, ((FileChooserFilter) chooser.getFileFilter()).getExtensions());
		// The name was typed without an extension, yet the file is expected as saved.gpx.
		File saved = new File(dir.getRoot(), "saved.gpx");
		assertEquals(saved.getAbsolutePath(), MainWindow.prefs.get("gpx", ""));
		String text = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		assertTrue(text, text.contains("<gpx version=\"1.1\""));
		// No element name may carry a namespace prefix.
		assertFalse("plain elements only", text.matches("(?s).*<[A-Za-z]+:.*"));

		LayoutModel back = load(saved);
		ArrayList tracks = original.raceModel.getChannel("track").items;
		ArrayList tracksBack = back.raceModel.getChannel("track").items;
		assertEquals(2, tracksBack.size());
		for (int t = 0; t < 2; t++) {
			Track a = (Track) tracks.get(t), b = (Track) tracksBack.get(t);
			assertEquals(a.name, b.name);
			assertEquals(a.color, b.color);
			assertEquals(4, b.size());
			for (int i = 0; i < 4; i++) {
				TrackPoint p = a.getPoint(i), q = b.getPoint(i);
				assertEquals(p.latitude, q.latitude, 1e-7); // written with 7 decimals
				assertEquals(p.longitude, q.longitude, 1e-7);
				assertEquals(p.altitude, q.altitude, 1e-9);
				// Times must match exactly, including the 250 ms of the third point.
				assertEquals(p.time, q.time);
				assertEquals(p.speed, q.speed, 1e-9);
				assertEquals(p.satellites, q.satellites);
				assertEquals(p.hdop, q.hdop, 1e-9);
			}
		}
		ArrayList marks = original.raceModel.getChannel("waypoint").items;
		ArrayList marksBack = back.raceModel.getChannel("waypoint").items;
		assertEquals(2, marksBack.size());
		for (int i = 0; i < 2; i++) {
			Waypoint a = (Waypoint) marks.get(i), b = (Waypoint) marksBack.get(i);
			assertEquals(a.label, b.label);
			assertEquals(a.x, b.x, 1e-9);
			assertEquals(a.y, b.y, 1e-9);
			assertEquals(a.z, b.z, 1e-9);
		}

		// the two other items of the menu write only their part
		File tracksOnly = dir.newFile("t.gpx"), marksOnly = dir.newFile("w.gpx");
		original.tracksOnlySaver.writeTo(tracksOnly);
		original.wayPointsSaver.writeTo(marksOnly);
		LayoutModel t = load(tracksOnly), w = load(marksOnly);
		assertEquals(2, t.raceModel.getChannel("track").items.size());
		assertEquals(0, t.raceModel.getChannel("waypoint").items.size());
		assertEquals(0, w.raceModel.getChannel("track").items.size());
		assertEquals(2, w.raceModel.getChannel("waypoint").items.size());
	}

	/** A file that cannot be opened is reported to the user, as the other savers do. */
	@Test
	public void textWritersReportAFileThatCannotBeOpened() throws Exception {
		// The folder missing does not exist, so opening the file fails.
		final File file = new File(dir.getRoot(), "missing/report.html");
		for (final FileSaveable writer : new FileSaveable[] { new TextFileWriter("a"), new HtmlFileWriter("b") }) {
			final Throwable[] failure = new Throwable[1];
			// Any Throwable is kept instead of escaping the thread, so the test can assert that
			// the writer reported the failure rather than threw it.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						writer.writeTo(file);
					} catch (Throwable t) {
						failure[0] = t;
					}
				}
			});
			thread.start();
			ArrayList panes = new ArrayList();
			// Polls up to 50 times at 100 ms while the writer still runs, collecting every option
			// pane in the showing windows.
			for (int i = 0; i < 50 && panes.isEmpty() && thread.isAlive(); i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w.isShowing())
						MainWindowFixture.collect(w, JOptionPane.class, panes);
			}
			// Closes the reported message before waiting for the writer.
			MainWindowFixture.disposeAll();
			thread.join(5000);
			assertNull(failure[0]);
			assertEquals(1, panes.size());
			assertTrue(((JOptionPane) panes.get(0)).getMessage().toString().endsWith(" report.html"));
		}
	}

	private static Track track(String name, long start, int points, double speed) {
		Track track = new Track(MainWindow.getMaxNoDataDuration());
		track.setName(name);
		// Points are one second apart, each a little further north, with speed rising by 1 per
		// point from the given speed.
		for (int i = 0; i < points; i++) {
			TrackPoint p = new TrackPoint(-8, 47 + i * 0.0001, 0, new Date(start + i * 1000));
			p.speed = speed + i;
			track.addPoint(p);
		}
		return track;
	}

	private String export(final LayoutModel layout, final ChartView chart, String name) throws Exception {
		JFileChooser chooser = saveAs(new Runnable() {
			public void run() {
				// Constructing the exporter is the whole job: it opens the save chooser itself.
				new SrtExporter(layout.raceModel, chart);
			}
		}, name);
		assertArrayEquals(new String[] { "srt" }, ((FileChooserFilter) chooser.getFileFilter()).getExtensions());
		return new String(Files.readAllBytes(new File(dir.getRoot(), name + ".srt").toPath()), "UTF-8");
	}

	@Test
	public void srtGivesTimeAndSpeedOfTheShownTracksEachSecond() throws Exception {
		MainWindow.prefs.put("unitPref", "KMH");
		// With km/h and time zone 2, the cue clocks read two hours after the UTC time of T0.
		MainWindow.prefs.putInt("timeZone", 2);
		LayoutModel layout = new LayoutModel();
		ChartView chart = new ChartView();
		layout.raceModel.tracker = chart;
		TrackImporter importer = new TrackImporter(layout.raceModel);
		importer.trackAdded(track("A", T0, 4, 1));
		importer.trackAdded(track("B", T0 + 2000, 2, 5));
		Track hidden = track("C", T0, 4, 9);
		importer.trackAdded(hidden);
		// C is hidden after it is added, so it never appears in the cues.
		hidden.setHidden(true);

		// Speeds trace as (speed + i) * 3.6: A gives 3.6, 7.2 and 10.8 km/h. B starts two seconds
		// later at 5, giving 18.0 km/h, and shows - before then. The span from T0 to T0 + 3000
		// gives three one-second cues.
		assertEquals("1\r\n00:00:00,000 --> 00:00:01,000\r\n12:00:00\r\nA 3.6 km/h\r\nB -\r\n\r\n"
				+ "2\r\n00:00:01,000 --> 00:00:02,000\r\n12:00:01\r\nA 7.2 km/h\r\nB -\r\n\r\n"
				+ "3\r\n00:00:02,000 --> 00:00:03,000\r\n12:00:02\r\nA 10.8 km/h\r\nB 18.0 km/h\r\n\r\n",
				export(layout, chart, "whole"));

		chart.setSelectionStart(T0 + 1500);
		chart.setSelectionEnd(T0 + 3000);
		// The 1.5 s selection gives one full cue from 12:00:01 and a second cue cut at
		// 00:00:01,500.
		assertEquals("1\r\n00:00:00,000 --> 00:00:01,000\r\n12:00:01\r\nA 7.2 km/h\r\nB -\r\n\r\n"
				+ "2\r\n00:00:01,000 --> 00:00:01,500\r\n12:00:02\r\nA 10.8 km/h\r\nB 18.0 km/h\r\n\r\n",
				export(layout, chart, "selection"));
	}
}
