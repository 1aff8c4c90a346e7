/*
 * Drives the speed results window on synthetic 1 Hz tracks built by track() from steps of known
 * metres and seconds, so each best result can be worked out by hand. Each test clears the
 * preferences and builds a fresh layout and chart view. It then adds the track to the race model's
 * track channel, opens the settings panel on the event thread, and reads the results table of the
 * single SpeedResultsSource tab. Preferences choose units, categories and filters before the panel
 * opens or before a recompute. closeAll disposes any windows a test left open.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Speed Results window (SpeedSettingsPanel, one SpeedResultsSource tab per track, SegmentFinder)
 * on synthetic 1 Hz tracks due north, whose steps have known lengths.
 */
public class SpeedResultsTest {
	/**
	 * Holds the HTML report written by htmlReportHoldsEachResultShown.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static final long T0 = 1780308000000L; // 2026-06-01 10:00:00 UTC

	private LayoutModel layout;
	private ChartView chartView;

	@Before
	public void freshPreferences() throws Exception {
		// Settings such as nauticalMile, Alpha 500 or cubicBox are read from these shared
		// preferences, so each test starts without them.
		MainWindow.prefs.clear();
		layout = new LayoutModel();
		chartView = new ChartView();
		// The race model's tracker is the same chart view that is later handed to the panel.
		layout.raceModel.tracker = chartView;
	}

	@After
	public void closeAll() {
		MainWindowFixture.disposeAll();
	}

	/**
	 * A track of steps: each {metres, seconds, satellites, hdop, east} goes from one point to the
	 * next, due north (or due east when east is 1).
	 */
	static Track track(String name, double[][] steps) {
		Track track = new Track(60000);
		track.setName(name);
		// The walk starts at latitude 45, longitude 5. A north step adds metres / EARTH_RADIUS
		// radians of latitude. An east step also divides by cos(lat), since a degree of longitude
		// is shorter away from the equator.
		double lat = 45, lon = 5;
		long t = T0;
		// There is one point more than there are steps: point i carries the reception of step i,
		// and the last point keeps the TrackPoint defaults.
		for (int i = 0; i <= steps.length; i++) {
			TrackPoint p = new TrackPoint(lon, lat, 0, new Date(t));
			if (i < steps.length) {
				double[] s = steps[i];
				p.satellites = (int) s[2];
				p.hdop = s[3];
				if (s[4] == 1)
					lon += Math.toDegrees(s[0] / Geometry.EARTH_RADIUS / Math.cos(Math.toRadians(lat)));
				else
					lat += Math.toDegrees(s[0] / Geometry.EARTH_RADIUS);
				// Seconds become whole milliseconds: a 5 s step moves the clock 5000 ms.
				t += (long) (s[1] * 1000);
			}
			track.addPoint(p);
		}
		track.updateStatistics();
		return track;
	}

	/** count steps of metres in one second, north, with good reception (9 satellites, HDOP 0.9). */
	static void steps(ArrayList list, int count, double metres, int satellites, double hdop) {
		// Each step lasts 1 s, so its metres are also its speed in m/s, and the final 0 means
		// north.
		for (int i = 0; i < count; i++)
			list.add(new double[] { metres, 1, satellites, hdop, 0 });
	}

	private SpeedSettingsPanel open(Track track) throws Exception {
		// A one-element array lets the anonymous Runnable hand the panel back. invokeAndWait
		// returns only after run has finished on the event thread, so panel[0] is set when it is
		// read.
		final SpeedSettingsPanel[] panel = new SpeedSettingsPanel[1];
		// The track is in the channel before the panel is built, and table() later expects exactly
		// one tab.
		layout.raceModel.addEvent(track);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel[0] = new SpeedSettingsPanel(null, layout, layout.raceModel.getChannel("track"), chartView);
			}
		});
		return panel[0];
	}

	private static AbstractButton button(Container c, String text) {
		ArrayList found = new ArrayList();
		MainWindowFixture.collect(c, AbstractButton.class, found);
		// A button matches by its shown text or by its component name, so check boxes such as
		// minNsatsBox can be found by name.
		for (Object b : found)
			if (text.equals(((AbstractButton) b).getText()) || text.equals(((AbstractButton) b).getName()))
				return (AbstractButton) b;
		// Failing here, with the text searched for, keeps a renamed button from turning into a
		// null pointer later in the test.
		throw new AssertionError("no button " + text);
	}

	/** The results table of the shown tab. */
	private static JTable table(Container panel) {
		ArrayList found = new ArrayList();
		MainWindowFixture.collect(panel, SpeedResultsSource.class, found);
		assertEquals("one tab per track", 1, found.size());
		ArrayList tables = new ArrayList();
		MainWindowFixture.collect((Container) found.get(0), JTable.class, tables);
		return (JTable) tables.get(0);
	}

	/** speed (knots), distance and duration of the first result of the category. */
	private static String best(Container panel, String category) {
		JTable table = table(panel);
		// Rows are scanned in order and the first row whose column 0 holds the category wins.
		// Columns 2, 3 and 4 are joined with spaces, and a missing category gives none.
		for (int row = 0; row < table.getRowCount(); row++)
			if (category.equals(table.getValueAt(row, 0)))
				return table.getValueAt(row, 2) + " " + table.getValueAt(row, 3) + " " + table.getValueAt(row, 4);
		return "none";
	}

	private static void click(final AbstractButton button) throws Exception {
		// The click runs on the event thread, and invokeAndWait waits for its handler to return
		// before the next assertion reads the table.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	@Test
	public void bestTenSecondsNauticalMileAndAlpha500() throws Exception {
		// Both switches are set before the panel opens, so its first results already hold the 1 NM
		// and Alpha 500 rows.
		MainWindow.prefs.putBoolean(Messages.translate("nauticalMile"), true);
		MainWindow.prefs.putBoolean("Alpha 500", true);
		ArrayList list = new ArrayList();
		steps(list, 100, 10, 9, 0.9);
		steps(list, 10, 15, 9, 0.9); // the best 10 s: 150 m
		steps(list, 300, 10, 9, 0.9);
		list.add(new double[] { 19, 5, 9, 0.9, 1 }); // a slow turn, 19 m east in 5 s
		for (int i = 0; i < 300; i++)
			list.add(new double[] { -10, 1, 9, 0.9, 0 }); // back south
		SpeedSettingsPanel panel = open(track("synthetic", (double[][]) list.toArray(new double[0][])));

		// 15 m/s; the mile covers the 150 m and 171 steps of 10 m; the alpha 24 steps out and 24 back
		assertEquals("29.16 150.00 10.00", best(panel, "10 s"));
		// 1 NM is 1852 m. The 150 m burst plus 171 steps of 10 m is the first total past it: 1860
		// m in 181 s, 10.28 m/s or 19.98 knots.
		assertEquals("19.98 1860.00 181.00", best(panel, "1 NM"));
		// 24 steps out (240 m), the 19 m turn and 24 steps back (240 m) make 499 m in 24 + 5 + 24
		// = 53 s: 9.42 m/s, or 18.30 knots.
		assertEquals("18.30 499.00 53.00", best(panel, "Alpha 500"));
	}

	@Test
	public void satelliteAndHdopFiltersDropBadSamples() throws Exception {
		ArrayList list = new ArrayList();
		steps(list, 100, 10, 9, 0.9);
		steps(list, 10, 20, 3, 0.9); // fast but only 3 satellites
		steps(list, 100, 10, 9, 0.9);
		steps(list, 10, 18, 9, 4.0); // fast but HDOP 4
		steps(list, 100, 10, 9, 0.9);
		SpeedSettingsPanel panel = open(track("filters", (double[][]) list.toArray(new double[0][])));
		AbstractButton recompute = button(panel, Messages.translate("recomputeAllButton"));

		// With no filter the 3-satellite burst wins: 20 m/s is 38.88 knots over 200 m.
		assertEquals("38.88 200.00 10.00", best(panel, "10 s"));
		click(button(panel, "minNsatsBox")); // 6 satellites at least
		click(recompute);
		// Without the 3-satellite samples the best 10 s is the HDOP 4 burst: 18 m/s over 180 m,
		// 34.99 knots.
		assertEquals("34.99 180.00 10.00", best(panel, "10 s"));
		click(button(panel, "maxHdopBox")); // HDOP 1.5 at most
		click(recompute);
		// With both filters only the 10 m/s steps remain: 100 m in 10 s, 19.44 knots.
		assertEquals("19.44 100.00 10.00", best(panel, "10 s"));
		// The HDOP box keeps its state in the preferences under its own name.
		assertTrue(MainWindow.prefs.getBoolean("maxHdopBox", false));
	}

	@Test
	public void cubicSplineWithoutDopplerUsesThePositionSpeed() throws Exception {
		// cubicBox is set before the panel opens, and the Doppler speeds set below must not change
		// the result.
		MainWindow.prefs.putBoolean("cubicBox", true);
		ArrayList list = new ArrayList();
		steps(list, 50, 10, 9, 0.9);
		steps(list, 20, 15, 9, 0.9);
		steps(list, 50, 10, 9, 0.9);
		Track track = track("spline", (double[][]) list.toArray(new double[0][]));
		for (int i = 0; i < track.size(); i++)
			track.getPoint(i).speedDoppler = 5; // a Doppler log, but the Doppler box is off

		// The best 10 s still comes from the positions: 15 m/s over 150 m, the same 29.16 knots,
		// not the Doppler value of 5.
		assertEquals("29.16 150.00 10.00", best(open(track), "10 s"));
	}

	@Test
	public void sendingResultsStoresNoPassword() throws Exception {
		MainWindow.prefs.put("newServerAddress", "http://127.0.0.1:1/"); // refused
		ArrayList list = new ArrayList();
		steps(list, 20, 10, 9, 0.9);
		ArrayList found = new ArrayList();
		MainWindowFixture.collect(open(track("sent", (double[][]) list.toArray(new double[0][]))), SpeedResultsSource.class, found);
		final SpeedResultsSource source = (SpeedResultsSource) found.get(0);
		// The dialog is opened with invokeLater so the test thread is not held while it shows; the
		// loop below polls for it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new SendResultsDialog(source);
			}
		});
		final ArrayList fields = new ArrayList();
		// Polls up to 100 times at 100 ms, about 10 s, until the shown dialog's text fields are
		// found.
		for (int i = 0; i < 100 && fields.isEmpty(); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof SendResultsDialog && w.isShowing())
					MainWindowFixture.collect(w, JTextField.class, fields);
		}
		// The first field takes the login and the second the password, by their order in the
		// dialog.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) fields.get(0)).setText("rider");
				((JTextField) fields.get(1)).setText("secret");
			}
		});
		final AbstractButton send = button(SwingUtilities.getWindowAncestor((JTextField) fields.get(0)), Messages.get("sendButton"));
		// The click is posted rather than awaited, and the message it leads to is found by polling
		// the shown windows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				send.doClick();
			}
		});
		ArrayList error = new ArrayList(); // the message that the server cannot be reached
		for (int i = 0; i < 100 && error.isEmpty(); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing())
					MainWindowFixture.collect(w, JOptionPane.class, error);
		}
		assertFalse("error message", error.isEmpty());
		// After the failed send the login is kept in the preferences, but no password is.
		assertEquals("rider", MainWindow.prefs.get("login", null));
		assertNull(MainWindow.prefs.get("pass", null));
	}

	/** The Speed results window of the main window, showing the track. */
	private SpeedSettingsPanel showInWindow(Track track) throws Exception {
		// With the licence accepted in the preferences the main window starts without that prompt;
		// the registration dialog is closed before the track is added.
		MainWindow.prefs.putBoolean("licenceAccepted", true);
		final MainWindow window = MainWindowFixture.start(layout, chartView);
		MainWindowFixture.closeRegistrationDialog();
		layout.raceModel.addEvent(track);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.showSpeedResults();
			}
		});
		SpeedSettingsPanel panel = null;
		// The speed results frame is the window whose content pane is a SpeedSettingsPanel; the
		// result is null if none is shown.
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && ((JFrame) w).getContentPane() instanceof SpeedSettingsPanel)
				panel = (SpeedSettingsPanel) ((JFrame) w).getContentPane();
		return panel;
	}

	@Test
	public void buttonsDoNothingWhileEveryTrackIsHidden() throws Exception {
		ArrayList list = new ArrayList();
		steps(list, 100, 10, 9, 0.9);
		final Track track = track("hidden", (double[][]) list.toArray(new double[0][]));
		SpeedSettingsPanel panel = showInWindow(track);
		Runnable hide = new Runnable() {
			public void run() {
				// The toggle runs on the event thread, and running it twice shows the track again.
				track.setHidden(!track.hidden);
			}
		};
		SwingUtilities.invokeAndWait(hide);
		ArrayList tabs = new ArrayList();
		MainWindowFixture.collect(panel, SpeedResultsSource.class, tabs);
		assertEquals("no tab", 0, tabs.size());
		// Both buttons are clicked while no tab is shown, and the panel must still work
		// afterwards.
		click(button(panel, Messages.translate("recomputeOneButton")));
		click(button(panel, Messages.translate("htmlButton")));

		SwingUtilities.invokeAndWait(hide); // shown again: its tab is back
		click(button(panel, Messages.translate("recomputeOneButton")));
		// 100 m in 10 s is 10 m/s, or 19.44 knots.
		assertEquals("19.44 100.00 10.00", best(panel, "10 s"));
	}

	@Test
	public void htmlReportHoldsEachResultShown() throws Exception {
		MainWindow.prefs.putBoolean("Alpha 500", true);
		ArrayList list = new ArrayList();
		steps(list, 100, 10, 9, 0.9);
		steps(list, 20, 14, 9, 0.9);
		steps(list, 100, 11, 9, 0.9);
		SpeedSettingsPanel panel = showInWindow(track("report", (double[][]) list.toArray(new double[0][])));
		final AbstractButton html = button(panel, Messages.translate("htmlButton"));
		JTable table = table(panel);
		assertTrue(table.getRowCount() >= 3);

		// The click runs on its own thread because the save chooser it opens waits until it is
		// closed. The test finds the chooser among the shown windows and approves it from the
		// event thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				html.doClick();
			}
		});
		thread.start();
		JFileChooser chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				ArrayList found = new ArrayList();
				if (w.isShowing())
					MainWindowFixture.collect(w, JFileChooser.class, found);
				if (found.size() > 0)
					chooser = (JFileChooser) found.get(0);
			}
		}
		assertNotNull("save chooser", chooser);
		final JFileChooser shown = chooser;
		// The chosen name has no extension, and the report is read back from results.html, so the
		// writer adds .html.
		final File file = new File(dir.getRoot(), "results");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				shown.setSelectedFile(file);
				shown.approveSelection();
			}
		});
		// Waits up to 5 s for the click's thread to finish writing the file.
		thread.join(5000);

		// The report is read as ISO-8859-1, and each table row must appear in it as one <tr> of
		// <td> cells, in column order.
		String report = new String(Files.readAllBytes(new File(dir.getRoot(), "results.html").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(report.contains("report"));
		for (int row = 0; row < table.getRowCount(); row++) {
			StringBuilder cells = new StringBuilder("<tr>");
			for (int column = 0; column < table.getColumnCount(); column++)
				cells.append("<td>").append(table.getValueAt(row, column)).append("</td>");
			assertTrue("row " + row + " in the report", report.contains(cells.append("</tr>")));
		}
	}
}
