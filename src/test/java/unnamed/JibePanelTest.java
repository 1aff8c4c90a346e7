package unnamed;

import static org.junit.Assert.*;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The jibe and tack analysers (JibeAnalysisPanel with one JibePanel and its RunTable per track) on a
 * synthetic track with two jibes, the wind axis set to 90°.
 */
public class JibePanelTest {
	/**
	 * Epoch milliseconds.
	 */
	private static final long T0 = 1780308000000L; // 2026-06-01 10:00:00 UTC

	@Before
	public void freshPreferences() throws Exception {
		MainWindow.prefs.clear();
	}

	/** 1 Hz points: 60 s heading 135° at 10 m/s, 60 s at 225° at 10 m/s, 60 s at 135° at 8 m/s. */
	static Track twoJibes() {
		// 60000 ms is the track's no-data duration; the points here are only 1 s apart.
		Track track = new Track(60000);
		track.setName("two jibes");
		double lat = 45, lon = 5;
		for (int i = 0; i < 180; i++) {
			double heading = i < 60 || i >= 120 ? 135 : 225, metres = i < 120 ? 10 : 8;
			TrackPoint p = new TrackPoint(lon, lat, 0, new Date(T0 + i * 1000L));
			p.heading = heading;
			track.addPoint(p);
			// Metres become radians over the earth's radius. The step in longitude is divided by
			// cos(lat), because a degree of longitude shrinks away from the equator.
			lat += Math.toDegrees(metres * Math.cos(Math.toRadians(heading)) / Geometry.EARTH_RADIUS);
			lon += Math.toDegrees(metres * Math.sin(Math.toRadians(heading)) / Geometry.EARTH_RADIUS / Math.cos(Math.toRadians(lat)));
		}
		// Speeds and other derived values come from the positions only after this call.
		track.updateStatistics();
		return track;
	}

	private static RunTable table(Container c) {
		ArrayList found = new ArrayList();
		MainWindowFixture.collect(c, RunTable.class, found);
		return found.isEmpty() ? null : (RunTable) found.get(0);
	}

	@Test
	public void twoJibesGiveTwoRunsWithTheirSideAndDuration() throws Exception {
		final LayoutModel layout = new LayoutModel();
		final ChartView chartView = new ChartView();
		layout.raceModel.tracker = chartView;
		layout.raceModel.addEvent(twoJibes());
		// π/2 radians is the 90° wind axis.
		layout.raceModel.headingView.setHeading(Math.PI / 2);
		final JibeAnalysisPanel[] analysers = new JibeAnalysisPanel[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int side = 0; side < 2; side++)
					analysers[side] = new JibeAnalysisPanel(null, layout.raceModel.getChannel("track"), chartView, layout.raceModel.headingView, side);
			}
		});

		RunTable jibes = table(analysers[0]);
		assertEquals("orange, yellow and two runs", 4, jibes.getRowCount());
		// 50 m along the wind axis before and after each turn: 7.34 s at 10 m/s, 8.89 s at 8 m/s
		assertEquals("14.69", jibes.getValueAt(2, 1).toString());
		// The second jibe takes 7.34 s before the turn and 8.89 s after it, since it slows to 8
		// m/s: 7.34 + 8.89 = 16.23.
		assertEquals("16.23", jibes.getValueAt(3, 1).toString());
		// Row 0 is the mean of the two runs: (14.69 + 16.23) / 2 = 15.46.
		assertEquals("15.46", jibes.getValueAt(0, 1).toString());
		assertEquals("jibe", jibes.getValueAt(2, 16));
		assertEquals("jibe", jibes.getValueAt(3, 16));
		assertEquals("15.55", jibes.getValueAt(3, 2).toString()); // slowest 8 m/s in knots
		assertTrue(jibes.toHtml().contains("<td>16.23</td>"));

		// Only the two rows that are not runs.
		assertEquals("no tacks", 2, table(analysers[1]).getRowCount());

		// a click on a run moves the playback to its approach: 7.34 s before the turn
		jibes.setRowSelectionInterval(3, 3);
		// The second turn is at 120 s; 7343 ms before it is the start of its approach.
		assertEquals(T0 + 120000 - 7343, chartView.getCursorTime().getTime());
	}
}
