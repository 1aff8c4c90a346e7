/*
 * Builds tracks along the equator with track() and checks per-point statistics, the no-data gap
 * rule, ChartView's cursor, selection and relative time over two overlapping tracks, the
 * speed-unit setting and its storage in MainWindow.prefs, and that ChildFrameManager shows one
 * frame for a virtual run. The speed-unit test writes unitPref into the shared preferences, which
 * this class does not clear. The last test disposes every window before its assertion, so a
 * failure leaves none open.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Date;

import org.junit.Test;

/**
 * The shared model: track statistics, the time model over two tracks, the speed-unit setting and
 * the windows of the virtual runs.
 */
public class ModelTest {
	static final long T0 = 1600000000000L;

	/** A track due east along the equator: one point every 10 s, lonStep degrees apart. */
	static Track track(long start, int points, double lonStep, double[] altitudes) {
		Track track = new Track(60000);
		for (int i = 0; i < points; i++)
			track.addPoint(new TrackPoint(i * lonStep, 0, altitudes == null ? 0 : altitudes[i], new Date(start + i * 10000L)));
		// The statistics the tests read are filled in here, after the last point is added.
		track.updateStatistics();
		return track;
	}

	@Test
	public void trackStatistics() {
		Track t = track(T0, 4, 0.001, new double[] { 5, 8, 2, 4 });
		// 0.001° of longitude on the equator is about 111.2 m, so each 10 s step is about 11.1
		// m/s.
		double step = Geometry.distance(0, 0, 0, 0.001);
		assertEquals(111.2, step, 0.5);
		TrackPoint p1 = t.getPoint(1), last = t.getPoint(3);
		assertEquals(step, p1.distance, 1e-6);
		assertEquals(10000, p1.duration);
		assertEquals(0, last.duration);
		assertEquals(3 * step, last.length, 1e-6);
		assertEquals(30000, last.elapsed);
		assertEquals(step / 10, p1.speed, 1e-6);
		assertEquals(90, p1.heading, 1e-6);
		// Altitudes 5, 8, 2, 4 descend only from 8 to 2, giving a cumulative descent of 6.
		assertEquals(6, last.cumulativeNegative, 1e-9);
		assertEquals(2, t.minAltitude, 0);
		assertEquals(8, t.maxAltitude, 0);
		assertEquals(step / 10, t.maxSpeed, 1e-6);
		// 0.003 is the longitude of the fourth point, the easternmost.
		assertEquals(0.003, t.maxRight(), 1e-12);
		// T0 + 25 s lies between point 2 at 20 s and point 3 at 30 s, and index 2 is expected.
		assertEquals(2, t.indexOfTime(T0 + 25000));
		assertEquals(2 * step, t.integrate(T0, T0 + 20000, false), 1e-6);
	}

	@Test
	public void aGapLongerThanTheNoDataDurationHasNoSpeed() {
		// 60000 ms is the no-data duration; the first gap of 120 s exceeds it, the second of 10 s
		// does not.
		Track t = new Track(60000);
		t.addPoint(new TrackPoint(0, 0, 0, new Date(T0)));
		t.addPoint(new TrackPoint(0.001, 0, 0, new Date(T0 + 120000)));
		t.addPoint(new TrackPoint(0.002, 0, 0, new Date(T0 + 130000)));
		t.updateStatistics();
		assertEquals(0, t.getPoint(0).speed, 0);
		// Point 1 covers 111 m in the following 10 s, so its speed is about 11 m/s.
		assertTrue(t.getPoint(1).speed > 10);
	}

	@Test
	public void chartViewCursorAndSelectionOverTwoTracks() {
		ChartView view = new ChartView();
		Track a = track(T0, 10, 0.001, null);
		// Track a spans T0 to T0 + 90 s and b spans T0 + 50 s to T0 + 140 s, so together they run
		// T0 to T0 + 140 s.
		Track b = track(T0 + 50000, 10, 0.001, null);
		view.addTrack(a);
		view.addTrack(b);
		assertEquals(T0, view.getStartTime().getTime());
		assertEquals(T0 + 140000, view.getEndTime().getTime());
		assertEquals(T0, view.getCursorTime().getTime());

		view.seekTo(b, T0 + 60000);
		assertEquals(T0 + 60000, view.getCursorTime().getTime());
		// A time past the end is clamped to the end, T0 + 140 s.
		view.setPoint(T0 + 999999);
		assertEquals(T0 + 140000, view.getCursorTime().getTime());

		assertFalse(view.hasSelection());
		view.setSelectionStart(T0 + 20000);
		view.setSelectionEnd(T0 + 80000);
		assertTrue(view.hasSelection());
		assertEquals(T0 + 20000, view.getSelectionStart());
		assertEquals(T0 + 80000, view.getSelectionEnd());

		view.setRelativeTime(true);
		view.seekTo(b, T0 + 60000);
		// In relative time the cursor counts from b's start: 60000 − 50000 = 10000 ms.
		assertEquals(10000, view.getCursorTime().getTime());

		view.removeTrack(a);
		view.setRelativeTime(false);
		// Without a, the start moves to b's start, T0 + 50 s.
		assertEquals(T0 + 50000, view.getStartTime().getTime());
	}

	@Test
	public void speedUnitSettingChangesFullSpanAndIsStored() {
		LayoutModel layout = new LayoutModel();
		final int[] events = { 0 };
		layout.addChangeListener(e -> events[0]++);
		layout.setSpeedUnit("KMH");
		// 3.6 converts metres per second to kilometres per hour.
		assertEquals(3.6, layout.speedFactor, 1e-9);
		assertTrue(events[0] > 0);
		assertEquals("KMH", MainWindow.prefs.get("unitPref", ""));
		// A new LayoutModel reads unitPref back, so the stored KMH gives 3.6 again.
		assertEquals(3.6, new LayoutModel().speedFactor, 1e-9);
		layout.setSpeedUnit("Knots");
		assertEquals(LayoutModel.KNOTS, layout.speedFactor, 1e-9);
	}

	@Test
	public void aRefreshOfTheVirtualRunsOpensNoSecondWindow() {
		RaceModel model = new LayoutModel().raceModel;
		DataSet runs = model.getChannel("virtualRun");
		VirtualRun run = new VirtualRun(new Anchor(0, 0, 0), new Anchor(0.01, 0, 0));
		runs.add(run);
		ChildFrameManager manager = new ChildFrameManager(null, model, runs, model.getChannel("track"), new ChartView());
		manager.reloadAll(new ItemRangeEvent(runs, 4, 0, 0));
		manager.setFramesVisible(true);
		int frames = 0;
		for (Window w : Window.getWindows())
			if (w instanceof ChildFrame && ((ChildFrame) w).series == run && w.isVisible())
				frames++;
		// Windows are disposed before the assertion so a failure still leaves none open.
		MainWindowFixture.disposeAll();
		assertEquals(1, frames);
	}
}
