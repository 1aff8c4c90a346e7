/*
 * Starts the main window through MainWindowFixture with cleared preferences, writes a two-track
 * GPX file into a temporary folder, loads it on the event thread, then gives each point a wind
 * speed and a Doppler speed. One test builds each graph type in TYPES into panel 0, paints it into
 * an image and counts the pixels near each track's colour. The other test picks Course from panel
 * 0's popup and the second entry of the toolbar's combo boxes, then starts the window again and
 * checks that both choices came back from the preferences. closeAll waits for each window to show
 * before disposing it, and the second test also calls it between its two starts.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The graph panels of the main window with two tracks loaded: every graph type made from its
 * factory by name draws both tracks, and a panel's choice of graph is stored and restored.
 */
public class GraphGridTest {
	/** the graph types that show tracks (Weathervane, Slider and Zoom Slider show the wind and time) */
	private static final String[] TYPES = { "2D - UTM Projection", "2D - Naive Projection", "Speedgraph",
			"Polar Plot", "Acceleration Arrow", "Canvas", "Course", "Turn", "Wind Stream", "Acceleration",
			"Descent", "Regatta", "Altigraph", "DopplerSpeedgraph", "RadiusGraph", "Upwind Speed Graph",
			"VSdop-graph", "Distance", "Speed by Distance", "Scatter", "Histogram", "Table", "Statistics",
			"Point List", "Laps", "Lap Speeds", "Lap Maxima", "Film Strip" };

	/**
	 * Written into each track's color element and searched for in painted images. The two colours
	 * differ by 340 in summed channel distance, far beyond count's limit of 30, so a pixel near
	 * one is never near the other.
	 */
	private static final Color[] COLOURS = { new Color(200, 30, 150), new Color(30, 150, 200) };

	/**
	 * Gives each test a new folder for two.gpx, which JUnit deletes after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by start() from the new window, so loadTwoTracks and both tests must call start() first.
	 */
	private LayoutModel layout;
	private MainWindow window;

	@Before
	public void freshPreferences() throws Exception {
		// Clearing makes stored graph choices and panel counts from earlier runs unable to change
		// the starting window; the default of 5 panels checked below depends on it.
		MainWindow.prefs.clear();
		MainWindow.prefs.putBoolean("licenceAccepted", true);
		MainWindow.prefs.put("antiAlias", "Off");
	}

	@After
	public void closeAll() throws Exception {
		// the start ends 4 s later with the trial dialog, then shows the main window: let it end
		MainWindowFixture.waitUntilShown(window);
		MainWindowFixture.disposeAll();
	}

	private void start() throws Exception {
		// With both arguments null, the fixture makes a new LayoutModel and ChartView on the event
		// thread and links them.
		window = MainWindowFixture.start(null, null);
		layout = window.layoutModel;
	}

	/** Two tracks turning at different rates; speed, altitude, wind and Doppler speed differ. */
	private void loadTwoTracks() throws Exception {
		StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\"?>\n<gpx version=\"1.1\" creator=\"test\">\n");
		for (int k = 0; k < 2; k++) {
			// The mask drops the alpha byte and the int is written in decimal, so the first colour
			// becomes 200·65536 + 30·256 + 150 = 13115030.
			gpx.append("<trk><name>T" + k + "</name><color>" + (COLOURS[k].getRGB() & 0xffffff)
					+ "</color><trkseg>\n");
			// The second track starts 0.001° further north so the two tracks do not lie on top of
			// each other.
			double lat = 47 + k * 0.001, lon = 8;
			for (int i = 0; i < 300; i++) {
				// Track 0 turns 3° per point, 900° over 300 points; track 1 turns 5° per point,
				// starting 40° further round.
				double course = Math.toRadians(i * (3 + 2 * k) + 40 * k);
				// Speed swings between 3 and 9 m/s, with a different period and phase for each
				// track.
				double v = 6 + 3 * Math.sin(i / (20.0 + 7 * k) + k);
				// Each point moves v metres along the course, using 111000 m per degree of
				// latitude and 76000 m per degree of longitude, about 111000·cos 47°.
				lat += v * Math.cos(course) / 111000;
				lon += v * Math.sin(course) / 76000;
				// Locale.ROOT keeps the decimal point a dot whatever the default locale is;
				// minutes i/60 and seconds i%60 put the points 1 s apart, so i = 125 gives minute
				// 02, second 05.
				gpx.append(String.format(java.util.Locale.ROOT,
						"<trkpt lat=\"%.7f\" lon=\"%.7f\"><ele>%.2f</ele><time>2026-06-01T10:%02d:%02dZ</time>"
								+ "<speed>%.2f</speed></trkpt>\n",
						lat, lon, 10 + (5 + k) * Math.sin(i / 30.0 + k), i / 60, i % 60, v));
			}
			gpx.append("</trkseg></trk>\n");
		}
		final File file = folder.newFile("two.gpx");
		FileWriter w = new FileWriter(file);
		w.write(gpx.append("</gpx>\n").toString());
		w.close();
		// An AssertionError thrown inside run reaches the test wrapped in the
		// InvocationTargetException from invokeAndWait, so it still fails the test.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				layout.trackLoader.load(file);
				ArrayList tracks = layout.raceModel.getChannel("track").items;
				assertEquals(2, tracks.size());
				for (int k = 0; k < 2; k++) {
					Track t = (Track) tracks.get(k);
					for (int i = 0; i < t.size(); i++) {
						// Wind runs 2–4 on track 0 and 6–8 on track 1, and Doppler speed is speed
						// + 1 on track 0 and speed − 1 on track 1, so graphs of these values have
						// two distinct data sets.
						t.getPoint(i).windSpeed = 3 + 4 * k + Math.sin(i / 15.0);
						t.getPoint(i).speedDoppler = t.getPoint(i).speed + 1 - 2 * k;
					}
				}
			}
		});
	}

	/**
	 * Counts pixels whose summed red, green and blue distance to c is below 30, so slightly shaded
	 * pixels of a line still count; it reads every pixel of the image.
	 */
	private static int count(BufferedImage image, Color c) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) {
				Color p = new Color(image.getRGB(x, y));
				if (Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
						+ Math.abs(p.getBlue() - c.getBlue()) < 30)
					n++;
			}
		return n;
	}

	@Test
	public void everyGraphTypeDrawsBothTracks() throws Exception {
		start();
		loadTwoTracks();
		final GraphGrid grid = layout.graphGrid;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				grid.setConfiguration(0);
			}
		});
		List failed = new ArrayList();
		for (int i = 0; i < TYPES.length; i++) {
			final AppContext type = layout.getAppContext(TYPES[i]);
			// The type name is the failure message, so a name with no factory says which one is
			// missing.
			assertNotNull(TYPES[i], type);
			// A one-element array lets the anonymous Runnable hand the new graph back to the test
			// thread.
			final Graph[] graph = new Graph[1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					graph[0] = type.createGraph(0);
					grid.setGraph(0, graph[0]);
				}
			});
			Thread.sleep(200);
			// The size is read only after the pause; a graph with zero width or height would make
			// this constructor throw IllegalArgumentException.
			final BufferedImage image = new BufferedImage(graph[0].getWidth(), graph[0].getHeight(),
					BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					Graphics2D g = image.createGraphics();
					graph[0].paint(g);
					g.dispose();
				}
			});
			// Fewer than 5 matching pixels marks that track as missing; all failures are collected
			// so that one run reports every type.
			for (int k = 0; k < 2; k++)
				if (count(image, COLOURS[k]) < 5)
					failed.add(TYPES[i] + " track " + k);
		}
		// Comparing with "[]" prints the whole list of missing graph and track pairs in the
		// failure message.
		assertEquals("graphs missing a track", "[]", failed.toString());
	}

	@Test
	public void panelChoiceAndLayoutAreStoredAndRestored() throws Exception {
		start();
		final GraphGrid grid = layout.graphGrid;
		// 5 holds only because freshPreferences cleared any stored panel count.
		assertEquals("5 panels by default", 5, grid.panelCount);
		assertTrue(grid.getGraph(0) instanceof MapView);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				List buttons = new ArrayList();
				MainWindowFixture.collect(grid.getGraph(0), PopupButton.class, buttons);
				assertEquals(1, buttons.size());
				JMenuItem course = null;
				// If no menu item reads Course, course stays null and doClick throws
				// NullPointerException, which fails the test.
				for (Component item : ((PopupButton) buttons.get(0)).popupMenu.getComponents())
					if ("Course".equals(((JMenuItem) item).getText()))
						course = (JMenuItem) item;
				course.doClick();
				List boxes = new ArrayList();
				MainWindowFixture.collect(grid.getTopLevelAncestor(), JComboBox.class, boxes);
				// Only combo boxes inside MainToolBar are changed; the test then expects 2 panels
				// after index 1 is chosen.
				for (Object box : boxes)
					if (SwingUtilities.getAncestorOfClass(MainToolBar.class, (Component) box) != null)
						((JComboBox) box).setSelectedIndex(1);
			}
		});
		assertTrue(grid.getGraph(0) instanceof AngleGraph);
		// The choice is stored under window0 as the graph type's name.
		assertEquals("Course", MainWindow.prefs.get("window0", null));
		assertEquals(2, grid.panelCount);
		// Preferences are not cleared between the two starts, so the second window reads what the
		// first one stored.
		closeAll();

		start();
		assertTrue(layout.graphGrid.getGraph(0) instanceof AngleGraph);
		assertEquals(2, layout.graphGrid.panelCount);
		assertTrue(layout.graphGrid.getGraph(1) instanceof SpeedGraph);
	}
}
