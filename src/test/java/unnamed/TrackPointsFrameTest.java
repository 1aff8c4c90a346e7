package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The points table of the Tracks window on a track loaded from a GPX file: selecting rows moves
 * the playback and its selection and a selection of the playback selects the rows (also when sorted),
 * erasing points of the sorted table updates the track and its statistics, and a selection of the
 * track closes the window and its listeners.
 */
public class TrackPointsFrameTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private ChartView chart;
	private Track track;
	private TrackPointsFrame frame;
	private JTable table;

	@Before
	public void loadTrack() throws Exception {
		MainWindow.prefs.clear();
		LayoutModel layout = new LayoutModel();
		chart = new ChartView();
		layout.raceModel.tracker = chart;
		// six points 2 s apart going north; point 2 is a spike to the east
		String gpx = "<gpx><trk><name>Run</name><trkseg>";
		// The seconds 10 + 2 * i run from 10 to 20, so they always have the two digits the time
		// needs.
		for (int i = 0; i < 6; i++)
			gpx += "<trkpt lat=\"" + (43 + i * 0.0001) + "\" lon=\"" + (i == 2 ? 5.001 : 5) + "\"><time>2020-05-17T10:15:"
					+ (10 + 2 * i) + "Z</time></trkpt>";
		File f = dir.newFile("run.gpx");
		FileOutputStream out = new FileOutputStream(f);
		out.write((gpx + "</trkseg></trk></gpx>").getBytes());
		out.close();
		layout.trackLoader.load(f);
		track = (Track) layout.raceModel.getChannel("track").items.get(0);
		// Swing components are built and queried on the event thread only.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new TrackPointsFrame(chart, track);
				table = (JTable) find(frame.getContentPane(), JTable.class);
			}
		});
	}

	@After
	public void closeAll() {
		MainWindowFixture.disposeAll();
	}

	private static Component find(Container c, Class type) {
		ArrayList found = new ArrayList();
		MainWindowFixture.collect(c, type, found);
		return found.isEmpty() ? null : (Component) found.get(0);
	}

	private long time(int i) {
		return track.getPoint(i).time.getTime();
	}

	private void onEventThread(Runnable job) throws Exception {
		SwingUtilities.invokeAndWait(job);
	}

	@Test
	public void rowsAndPlaybackFollowEachOther() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(3, 3);
			}
		});
		// One selected row puts the cursor halfway between that point and the next, e.g. 10:15:16
		// and 10:15:18 give 10:15:17.
		assertEquals((time(3) + time(4)) / 2, chart.getCursorTime().getTime());

		onEventThread(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(1, 3);
			}
		});
		assertTrue(chart.hasSelection());
		assertEquals(time(1), chart.getSelectionStart());
		assertEquals(time(3), chart.getSelectionEnd());

		onEventThread(new Runnable() {
			public void run() {
				table.clearSelection();
				// The rows are cleared first so that the rows checked below come only from the
				// playback range.
				chart.setRange(track, time(2), time(4));
			}
		});
		// A range ending at point 4 selects rows 2 and 3, not row 4.
		assertArrayEquals(new int[] { 2, 3 }, table.getSelectedRows());
	}

	@Test
	public void erasingSelectedPointsOfTheSortedTableUpdatesTheTrack() throws Exception {
		double maxSpeed = track.maxSpeed;
		double length = track.getPoint(5).length;
		onEventThread(new Runnable() {
			public void run() {
				// longitude descending: the spike comes first
				((RowModel) table.getModel()).setSorting(5, RowModel.DESCENDING);
				table.setRowSelectionInterval(0, 0);
				((JButton) find(frame.getContentPane(), JButton.class)).doClick();
			}
		});
		assertEquals(5, track.size());
		assertEquals(5, table.getRowCount());
		for (int i = 0; i < 5; i++)
			assertEquals(5.0, track.getPoint(i).longitude, 1e-9);
		// Point 1's next point is now the former point 3, at 10:15:16 against 10:15:12, so 4000
		// ms.
		assertEquals(4000, track.getPoint(1).duration);
		// The spike's 0.001° of longitude is about 81 m at 43° N, against about 11 m for each
		// 0.0001° of latitude, so its legs were the fastest by far.
		assertTrue(track.maxSpeed < maxSpeed / 2);
		// Without the spike's detour, the length at the last point falls well below half.
		assertTrue(track.getPoint(4).length < length / 2);
	}

	@Test
	public void rowsOfTheSortedTableMoveThePlaybackToTheirPoints() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// number descending: row 0 is the last point
				((RowModel) table.getModel()).setSorting(0, RowModel.DESCENDING);
				table.setRowSelectionInterval(0, 0);
			}
		});
		assertEquals(time(5), chart.getCursorTime().getTime());

		onEventThread(new Runnable() {
			public void run() {
				// km/h ascending: the last two rows are points 1 and 2, whose legs run to and from the spike
				((RowModel) table.getModel()).setSorting(4, RowModel.ASCENDING);
				table.setRowSelectionInterval(4, 5);
			}
		});
		assertEquals(time(1), chart.getSelectionStart());
		assertEquals(time(2), chart.getSelectionEnd());

		onEventThread(new Runnable() {
			public void run() {
				table.clearSelection();
				// Points 1 and 2 sit at rows 4 and 5 in this sorting, so the selection is given in
				// view rows, not in track order.
				chart.setRange(track, time(1), time(3));
			}
		});
		assertArrayEquals(new int[] { 4, 5 }, table.getSelectedRows());
	}

	@Test
	public void aSelectionOfTheTrackClosesTheFrameAndItsListeners() throws Exception {
		onEventThread(() -> track.notifySelection());
		assertFalse(frame.isDisplayable());
		List heard = new ArrayList(Arrays.asList(track.listeners.getListenerList()));
		heard.addAll(Arrays.asList(chart.listeners.getListenerList()));
		heard.addAll(Arrays.asList(chart.changeListeners.getListenerList()));
		// Neither the frame nor its table model may stay registered with the track or the chart.
		for (Object listener : heard)
			assertFalse(listener == frame || listener instanceof TrackTableModel);
	}
}
