package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The time charts of the main window's panels, with a track going north and one going east:
 * mouse clicks and drags move the cursor and select, and the Weathervane turns AngleGraph's wind.
 */
public class AbstractTimeChartTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LayoutModel layout;
	private MainWindow window;
	private ChartView chartView;

	@Before
	public void startWithTwoTracks() throws Exception {
		// Cleared so stored settings from earlier runs do not change the layout; accepting the
		// licence skips its dialog.
		MainWindow.prefs.clear();
		MainWindow.prefs.putBoolean("licenceAccepted", true);
		StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\"?>\n<gpx version=\"1.1\" creator=\"test\">\n");
		for (int k = 0; k < 2; k++) {
			gpx.append("<trk><name>T" + k + "</name><trkseg>\n");
			// 120 points, one per second from 10:10:00 to 10:11:59. Track 0 moves north 0.00005
			// degrees a second, track 1 east 0.00007.
			for (int i = 0; i < 120; i++)
				gpx.append("<trkpt lat=\"" + (47 + (k == 0 ? i * 0.00005 : 0)) + "\" lon=\""
						+ (8 + (k == 1 ? i * 0.00007 : 0)) + "\"><time>2026-06-01T10:" + (10 + i / 60)
						+ ":" + (i % 60) / 10 + (i % 10) + "Z</time></trkpt>\n");
			gpx.append("</trkseg></trk>\n");
		}
		final File file = folder.newFile("straight.gpx");
		FileWriter w = new FileWriter(file);
		w.write(gpx.append("</gpx>\n").toString());
		w.close();
		window = MainWindowFixture.start(null, null);
		layout = window.layoutModel;
		chartView = window.dataSource;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				layout.graphGrid.setConfiguration(1);
				layout.trackLoader.load(file);
			}
		});
	}

	@After
	public void closeAll() throws Exception {
		// the start ends 4 s later with the trial dialog, then shows the main window: let it end
		MainWindowFixture.waitUntilShown(window);
		MainWindowFixture.disposeAll();
	}

	/** Puts a new graph of the named type in the panel and waits until it is laid out. */
	private Graph show(final String type, final int panel) throws Exception {
		final Graph[] graph = new Graph[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				graph[0] = layout.getAppContext(type).createGraph(panel);
				layout.graphGrid.setGraph(panel, graph[0]);
			}
		});
		// Lets layout finish, since the tests read the graph sizes afterwards.
		Thread.sleep(200);
		return graph[0];
	}

	private static void mouse(final Graph graph, final int id, final int x, final int y) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A move carries no button; every other event carries button 1 down.
				graph.dispatchEvent(new MouseEvent(graph, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
						MouseEvent.BUTTON1));
			}
		});
	}

	private void drag(Graph graph, int x1, int y1, int x2, int y2) throws Exception {
		// The move comes first, so the chart knows the pointer position before the press.
		mouse(graph, MouseEvent.MOUSE_MOVED, x1, y1);
		mouse(graph, MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(graph, MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(graph, MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	@Test
	public void clickMovesTheCursorAndDragSelects() throws Exception {
		// the Speedgraph made at the start, which hears the time model after the status bar
		Graph chart = layout.graphGrid.getGraph(1);
		long start = chartView.getStartTime().getTime();
		long span = chartView.getSpan();
		int w = chart.getWidth();
		mouse(chart, MouseEvent.MOUSE_MOVED, w / 4, 50);
		mouse(chart, MouseEvent.MOUSE_PRESSED, w / 4, 50);
		mouse(chart, MouseEvent.MOUSE_RELEASED, w / 4, 50);
		mouse(chart, MouseEvent.MOUSE_CLICKED, w / 4, 50);
		// The x of w / 4 maps to a quarter of the span; 1000 ms allows for pixel rounding.
		assertEquals(start + span / 4, chartView.getCursorTime().getTime(), 1000);

		drag(chart, w / 4, 50, w / 2, 50);
		assertTrue(chartView.hasSelection());
		assertEquals(start + span / 4, chartView.getSelectionStart(), 1000);
		assertEquals(start + span / 2, chartView.getSelectionEnd(), 1000);
		// One average label for each of the two tracks.
		assertEquals("one average label per track", 2, ((AbstractTimeChart) chart).labels.size());
		// the status bar shows the cursor where the drag ended (the chart moves it after the event)
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(TimeFormat.dateTimeFormat.format(chartView.getNowTime()), statusTime(window));
	}

	private static String statusTime(Container parent) {
		for (Component c : parent.getComponents()) {
			if (c instanceof StatusBar)
				return ((JLabel) ((Container) ((Container) c).getComponent(0)).getComponent(0)).getText();
			String text = c instanceof Container ? statusTime((Container) c) : null;
			if (text != null)
				return text;
		}
		return null;
	}

	@Test
	public void weathervaneTurnsTheWindOfAngleGraph() throws Exception {
		AngleGraph angles = (AngleGraph) show("Course", 0);
		Graph vane = show("Weathervane", 1);
		// Dragging across the whole width selects the whole span, so values holds one entry per
		// track.
		drag(angles, 0, 50, angles.getWidth(), 50);
		Track north = (Track) layout.raceModel.getChannel("track").items.get(0);
		Track east = (Track) layout.raceModel.getChannel("track").items.get(1);
		int cx = vane.getWidth() / 2, cy = vane.getHeight() / 2;

		// the wind from the right (east, 90 degrees; the heading is 90 more): north at 90, east at 0
		drag(vane, cx + 60, cy, cx + 60, cy + 1);
		assertEquals(Math.PI, layout.raceModel.headingView.heading, 0.02);
		// The north track is 90 degrees off that wind; the east track heads straight into it.
		assertEquals(90, north.getPoint(50).relativeAngle, 1);
		assertEquals(0, east.getPoint(50).relativeAngle, 1);
		assertEquals(90, ((Double) angles.values.get(0)).doubleValue(), 1);
		assertEquals(0, ((Double) angles.values.get(1)).doubleValue(), 1);

		// turned down (from the south, 180 degrees): north at 180, east at 90
		drag(vane, cx + 60, cy, cx, cy + 60);
		assertEquals(3 * Math.PI / 2, layout.raceModel.headingView.heading, 0.02);
		assertEquals(180, north.getPoint(50).relativeAngle, 1);
		assertEquals(90, east.getPoint(50).relativeAngle, 1);
		assertEquals(180, ((Double) angles.values.get(0)).doubleValue(), 1);
		assertEquals(90, ((Double) angles.values.get(1)).doubleValue(), 1);
	}
}
