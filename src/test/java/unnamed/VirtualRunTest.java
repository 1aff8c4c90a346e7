/*
 * Builds a layout and race model with a chart view as tracker, adds two generated equator tracks
 * and a virtual run across them, and drives the virtual-run window through its buttons, the main
 * menu and the segment editor. The tests check the passes each track makes, the ranking, the time
 * and satellite restrictions, the HTML report, the upload under the session login and the .vrun
 * round trip. Windows are opened through launch or the menu, and their parts are reached by
 * searching the component tree with find, tab and click. Model changes run on the event thread, so
 * the window's listeners have updated its tables before the assertions read them.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Virtual runs: the passes that a virtual-run window finds in each track, its ranking and
 * restrictions, and the .vrun file written and read back by the Virtual run menu's saver and loader.
 */
public class VirtualRunTest {
	/**
	 * Time of each generated track's first point; point i is at T0 + i * 1000.
	 */
	static final long T0 = 1600000000500L;

	private LayoutModel layout;
	private RaceModel model;
	private ChartView view;

	/**
	 * The chart view becomes the model's tracker before any event is added.
	 */
	@Before
	public void freshModel() throws Exception {
		MainWindow.prefs.clear();
		SwingUtilities.invokeAndWait(() -> {
			layout = new LayoutModel();
			view = new ChartView();
			model = layout.raceModel;
			model.tracker = view;
		});
	}

	@After
	public void closeAll() throws Exception {
		MainWindow.prefs.clear();
		RaceSource.session = null;
		// Clearing the proxy settings keeps later tests' HTTP traffic from being sent to the
		// server that the upload test stops.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		MainWindowFixture.disposeAll();
	}

	/**
	 * A track on the equator, one point a second: east from longitude 0 for 300 s, back west for
	 * 300 s, east again for 300 s, step degrees a second.
	 */
	static Track track(String name, double step, int satellites) {
		Track track = new Track(60000);
		track.name = name;
		for (int i = 0; i < 900; i++) {
			// s runs 0..299 on the first leg, 300 down to 1 on the return and 0..299 again on the
			// third; for example i = 620 gives i % 600 = 20, so s = 20.
			int s = i % 600 < 300 ? i % 600 : 600 - i % 600;
			TrackPoint p = new TrackPoint(s * step, 0, 0, new Date(T0 + i * 1000L));
			p.satellites = satellites;
			p.hdop = 0.8;
			track.addPoint(p);
		}
		track.updateStatistics();
		return track;
	}

	/** Launches the virtual-run windows as the menu does and returns the window of run. */
	private ChildFrame launch(VirtualRun run) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			new ChildFrameManager(null, model, model.getChannel("virtualRun"), model.getChannel("track"), view)
					.setFramesVisible(true);
		});
		// Frame.getFrames also lists frames already disposed, so only a displayable frame showing
		// this run is taken.
		for (Frame f : Frame.getFrames())
			if (f instanceof ChildFrame && ((ChildFrame) f).series == run && f.isDisplayable())
				return (ChildFrame) f;
		fail("no window for the virtual run");
		return null;
	}

	/**
	 * Depth-first search in which each component comes before its descendants, so get(0) is the
	 * first match in tree order; no match gives an empty list.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	static TrackPanel tab(ChildFrame frame, String name) {
		for (TrackPanel p : find(frame.panel, TrackPanel.class))
			if (p.track.name.equals(name))
				return p;
		throw new AssertionError("no tab " + name);
	}

	/**
	 * Matches a button by its text or its component name and clicks only the first match;
	 * invokeAndWait holds the caller until the click's handlers return, including any modal dialog
	 * they open.
	 */
	static void click(ChildFrame frame, String text) throws Exception {
		for (AbstractButton b : find(frame.panel, AbstractButton.class))
			if (text.equals(b.getText()) || text.equals(b.getName())) {
				SwingUtilities.invokeAndWait(() -> b.doClick());
				return;
			}
		fail("no button " + text);
	}

	/** The run goes east along the equator from longitude 0.002 to 0.011 (about 1 km). */
	private VirtualRun addRunAndTracks() throws Exception {
		// The anchors are 0.009 degrees of longitude apart, about 1000.8 m on the equator.
		VirtualRun run = new VirtualRun(new Anchor(0.002, 0, 0), new Anchor(0.011, 0, 0));
		SwingUtilities.invokeAndWait(() -> {
			// Fast moves 0.0001 degrees a second, reaching 0.002 at second 20 and 0.011 at second
			// 110, a 90 s pass; Slow, at half the step, takes 180 s (seconds 40 to 220) and
			// reports 4 satellites instead of 9.
			model.addEvent(track("Fast", 0.0001, 9));
			model.addEvent(track("Slow", 0.00005, 4));
			model.addEvent(run);
		});
		return run;
	}

	@Test
	public void passesOfEachTrackAndTheirRanking() throws Exception {
		VirtualRun run = addRunAndTracks();
		ChildFrame frame = launch(run);
		assertEquals(1000.8, run.length, 0.1);

		// eastward only: the westward leg crosses the finish gate first
		JTable fast = find(tab(frame, "Fast"), JTable.class).get(0);
		// Two eastward legs cross both gates: the first from second 20 and the third from second
		// 620.
		assertEquals(2, fast.getRowCount());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals(format.format(new Date(T0 + 20000)), fast.getValueAt(0, 1));
		assertEquals(format.format(new Date(T0 + 620000)), fast.getValueAt(1, 1));
		assertEquals("90.00", fast.getValueAt(1, 2));
		// Column 3 is the speed: run length over the 90 s pass, scaled by TrackPanel.KNOTS and
		// formatted by TrackPanel.FORMAT.
		assertEquals(TrackPanel.FORMAT.format(run.length / 90 * TrackPanel.KNOTS), fast.getValueAt(0, 3));
		JTable slow = find(tab(frame, "Slow"), JTable.class).get(0);
		assertEquals(2, slow.getRowCount());
		assertEquals(format.format(new Date(T0 + 640000)), slow.getValueAt(1, 1));
		assertEquals("180.00", slow.getValueAt(1, 2));

		// the ranking: fastest best pass first
		JTable ranking = find(find(frame.panel, ResultsList.class).get(0), JTable.class).get(0);
		assertEquals("Fast", ranking.getValueAt(0, 1));
		assertEquals("1", ranking.getValueAt(0, 0));
		assertEquals("Slow", ranking.getValueAt(1, 1));
		assertEquals("180.00", ranking.getValueAt(1, 2));

		// a pass made into a track gets no tab, and "clear created tracks" removes it again
		SwingUtilities.invokeAndWait(() -> tab(frame, "Fast").createTrack(0));
		// The created track joins the track channel, giving 3 items, yet the window still shows
		// only 2 tabs.
		assertEquals(3, model.getChannel("track").items.size());
		assertEquals(2, find(frame.panel, TrackPanel.class).size());
		click(frame, Messages.get("clearCreatedTracks"));
		assertEquals(2, model.getChannel("track").items.size());
	}

	@Test
	public void aRemovedTrackLeavesTheHtmlReport() throws Exception {
		VirtualRun run = addRunAndTracks();
		ChildFrame frame = launch(run);
		SwingUtilities.invokeAndWait(() -> model.removeEvent(tab(frame, "Slow").track));
		assertEquals(1, find(frame.panel, TrackPanel.class).size());

		File file = File.createTempFile("report", ".html");
		// The file is deleted so the one read back can only be the one the report save writes.
		file.delete();
		// The click runs on its own thread because it blocks while the modal file chooser is open;
		// this thread meanwhile looks for that chooser.
		Thread save = new Thread(() -> {
			try {
				click(frame, Messages.get("htmlButton"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		save.start();
		List<JFileChooser> choosers = new ArrayList<JFileChooser>();
		// Up to 100 tries, 100 ms apart (about 10 s), for a showing window that holds a
		// JFileChooser.
		for (int i = 0; i < 100 && choosers.isEmpty(); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing())
					choosers.addAll(find(w, JFileChooser.class));
		}
		// Approving on the event thread closes the chooser, so the save and then the blocked click
		// can finish.
		SwingUtilities.invokeAndWait(() -> {
			choosers.get(0).setSelectedFile(file);
			choosers.get(0).approveSelection();
		});
		save.join(5000);
		file.deleteOnExit();
		// ISO-8859-1 maps each byte to one char, so the contains checks work on any bytes.
		String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(html.contains("<b>Fast</b>"));
		assertFalse(html.contains("<b>Slow</b>"));
	}

	@Test
	public void restrictionsLeaveOutPasses() throws Exception {
		VirtualRun run = addRunAndTracks();
		ChildFrame frame = launch(run);

		// the time restriction keeps only passes wholly between start and finish
		run.setStartTime(T0 + 100000);
		// From T0 + 100 s to T0 + 800 s: Fast's first pass (20 to 110 s) starts too early and its
		// second (620 to 710 s) fits, while Slow's passes (40 to 220 s and 640 to 820 s) each fall
		// partly outside, leaving none.
		run.setFinishTime(T0 + 800000);
		click(frame, Messages.get("timeBounds"));
		assertTrue(run.timeBoundsEnabled);
		click(frame, Messages.get("recomputeAllButton"));
		JTable fast = find(tab(frame, "Fast"), JTable.class).get(0);
		assertEquals(1, fast.getRowCount());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(T0 + 620000)), fast.getValueAt(0, 1));
		assertEquals(0, tab(frame, "Slow").runCount());

		// without it, the satellite filter (at least 6) leaves out the track seen by 4
		click(frame, Messages.get("timeBounds"));
		// The timeBounds box was clicked again above to turn it off; this box is matched by
		// component name, not text.
		click(frame, "minNsatsBox");
		click(frame, Messages.get("recomputeAllButton"));
		assertEquals(2, tab(frame, "Fast").runCount());
		assertEquals(0, tab(frame, "Slow").runCount());
	}

	@Test
	public void launchFromTheMenuThenSendTheRunsUnderTheSessionLogin() throws Exception {
		// Port 0 lets the system pick a free port, read back with getPort for the proxy setting.
		StandInServer server = new StandInServer(0);
		server.start();
		try {
			// With the JVM's http.proxyHost and http.proxyPort set, the program's HTTP requests
			// reach the local server with their full URL, and the server answers them by host.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			MainWindow.prefs.putBoolean("licenceAccepted", true);
			MainWindow window = MainWindowFixture.start(layout, view);
			// the splash, then the trial dialog: close it
			MainWindowFixture.waitUntilShown(window);
			VirtualRun run = addRunAndTracks();
			run.name = "Gate";
			JMenuItem launch = null;
			// Searches every menu of the bar by component name; if several items match, the last
			// one is kept.
			for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
				for (Component c : window.getJMenuBar().getMenu(i).getMenuComponents())
					if ("launchVirtualRun".equals(c.getName()))
						launch = (JMenuItem) c;
			JMenuItem item = launch;
			SwingUtilities.invokeAndWait(() -> item.doClick());
			ChildFrame frame = null;
			for (Frame f : Frame.getFrames())
				if (f instanceof ChildFrame && ((ChildFrame) f).series == run && f.isVisible())
					frame = (ChildFrame) f;
			assertNotNull(frame);
			assertEquals(2, find(frame.panel, TrackPanel.class).size());

			// The session login becomes the login field of the packet header, and the server files
			// packets under that login.
			RaceSource.session = "club";
			click(frame, Messages.get("sendVirtualRunToServer"));
			String[] lines = server.packets.get("club").get(0).split("\n");
			// Split on "=", the header's third field, "club", is the key under which the packet
			// was stored; the second line holds the runs as XML.
			assertEquals("header=3=club=0=", lines[0]);
			assertTrue(lines[1].startsWith("<?xml"));
			assertTrue(lines[1].contains("<virtualRun name=\"Gate\" startLon=\"0.002\""));
			assertTrue(lines[1].endsWith("</virtualRuns>"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void anOpenWindowFollowsTheRunDrawnThenAdjusted() throws Exception {
		VirtualRun run = addRunAndTracks();
		// The run starts unfinished, so the window opens before the run is named and finished.
		SwingUtilities.invokeAndWait(() -> run.setFinished(false));
		ChildFrame frame = launch(run);
		// the set tool names and finishes the run; the adjust tool drags its end to longitude 0.0065
		SwingUtilities.invokeAndWait(() -> {
			run.name = "Gate";
			run.setFinished(true);
		});
		assertTrue(frame.getTitle().endsWith(" Gate"));
		assertEquals("90.00", find(tab(frame, "Fast"), JTable.class).get(0).getValueAt(0, 2));
		SwingUtilities.invokeAndWait(() -> {
			SegmentEditor editor = new SegmentEditor(new BasicProjection(), run);
			assertTrue(editor.hitTest(editor.end, 1e-6));
			// Dragging the end handle by -0.0045 moves it from 0.011 to 0.0065, which Fast reaches
			// at second 65, so its pass becomes 45 s and the ranking follows.
			editor.moveHandle(-0.0045, 0, editor.end, null);
		});
		assertEquals("45.00", find(tab(frame, "Fast"), JTable.class).get(0).getValueAt(0, 2));
		JTable ranking = find(find(frame.panel, ResultsList.class).get(0), JTable.class).get(0);
		assertEquals("45.00", ranking.getValueAt(0, 2));
	}

	@Test
	public void saveThenLoadKeepsTheRun() throws Exception {
		VirtualRun run = new VirtualRun(new Anchor(-4.5, 48.25, 0), new Anchor(-4.49, 48.26, 0));
		// The quote, ampersand and angle brackets check that such characters survive writing and
		// reading the file.
		run.name = "Bay \"A\" & <B>";
		run.setWidth(72.5);
		run.startTime = T0;
		run.finishTime = T0 + 3600000;
		run.timeBoundsEnabled = true;
		SwingUtilities.invokeAndWait(() -> model.addEvent(run));
		File file = File.createTempFile("runs", ".vrun");
		file.deleteOnExit();
		layout.virtualRunSaver.writeTo(file);

		LayoutModel other = new LayoutModel();
		other.raceModel.tracker = new ChartView();
		other.virtualRunLoader.load(file);
		// An empty job returns only after every job queued on the event thread before it has run,
		// so whatever the loader queued there is done before the channel is read.
		SwingUtilities.invokeAndWait(() -> {
		});
		ArrayList runs = other.raceModel.getChannel("virtualRun").items;
		assertEquals(1, runs.size());
		VirtualRun back = (VirtualRun) runs.get(0);
		assertEquals(run.name, back.name);
		assertEquals(-4.5, back.start.x, 1e-12);
		assertEquals(48.25, back.start.y, 1e-12);
		assertEquals(-4.49, back.end.x, 1e-12);
		assertEquals(48.26, back.end.y, 1e-12);
		assertEquals(72.5, back.width, 1e-12);
		assertEquals(run.length, back.length, 1e-9);
		assertEquals(run.handleBEnd.x, back.handleBEnd.x, 1e-12);
		assertEquals(T0, back.startTime);
		assertEquals(T0 + 3600000, back.finishTime);
		assertTrue(back.timeBoundsEnabled);
	}
}
