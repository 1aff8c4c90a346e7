package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Regattas: the ranking at the cursor over a course (a line, then a mark), the times at which the
 * tracks passed the steps, and the course saved and loaded back.
 */
public class RegattaTest {
	static final long T0 = 1600000000000L;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void resetPrefs() throws Exception {
		MainWindow.prefs.clear();
	}

	/** A track from the equator, one point every 10 s, moving dLon, dLat degrees each time. */
	static Track track(String name, double dLon, double dLat) {
		Track track = new Track(60000);
		track.name = name;
		for (int i = 0; i < 25; i++)
			track.addPoint(new TrackPoint(i * dLon, i * dLat, 0, new Date(T0 + i * 10000L)));
		track.updateStatistics();
		return track;
	}

	static String names(ContestRanking ranking) {
		ArrayList rows = RegattaPerformerPanel.ranked(ranking);
		String text = "";
		for (int i = 0; i < rows.size(); i++)
			text += ((TrackRow) rows.get(i)).track.name + ((TrackRow) rows.get(i)).passed + " ";
		return text.trim();
	}

	@Test
	public void stepsPassedRankBeforeDistanceAtTheCursor() {
		RaceModel model = new RaceModel();
		ChartView chartView = new ChartView();
		model.tracker = chartView;
		// fast goes east and never meets the course; slow goes north, crosses the line at lat
		// 0.001 at 66.7 s and comes within 50 m of the mark at 180 s.
		Track fast = track("fast", 0.0005, 0);
		Track slow = track("slow", 0, 0.00015);
		model.addEvent(fast);
		model.addEvent(slow);
		model.addEvent(new Course(new Anchor(-0.001, 0.001, 0), new Anchor(0.001, 0.001, 0)));
		model.addEvent(new StarboardBuoy(new Anchor(0, 0.0031, 0), model.headingView));
		ContestRanking ranking = RegattaPerformerPanel.getRanking(model, chartView);

		// At 50 s neither track has passed a step.
		chartView.setPoint(T0 + 50000);
		assertEquals("fast0 slow0", names(ranking));
		chartView.setPoint(T0 + 100000);
		// At 100 s slow has passed the line and ranks first, though fast has gone further.
		assertEquals("slow1 fast0", names(ranking));
		chartView.setPoint(T0 + 200000);
		assertEquals("slow2 fast0", names(ranking));
		// the tracks taking part, chosen in the regatta definer
		model.selection.add(fast);
		assertEquals("fast0", names(ranking));

		StepDetailsPanel details = new StepDetailsPanel(model.getChannel("steps"));
		TableModel table = ((JTable) ((JScrollPane) details.getComponent(0)).getViewport().getView()).getModel();
		assertEquals(3, table.getColumnCount());
		assertEquals("slow", table.getValueAt(1, 0));
		// T0 plus 66.7 s and plus 180 s, shown to the second.
		assertEquals("12:27:46", table.getValueAt(1, 1));
		assertEquals("12:29:40", table.getValueAt(1, 2));
		// fast passed no step: its cells are empty.
		assertEquals("", table.getValueAt(0, 1));

		// both tracks removed in one event: neither keeps its row
		model.getChannel("track").clear();
		assertEquals(0, ranking.rows.size());
	}

	@Test
	public void aSavedRegattaLoadsBackWithTheSameSteps() throws Exception {
		LayoutModel layout = new LayoutModel();
		RaceModel model = layout.raceModel;
		Course line = new Course(new Anchor(5.1, 43.2, 0), new Anchor(5.3, 43.4, 0));
		// The name holds an ampersand, which must be written and read back unchanged.
		line.name = "start & finish";
		model.addEvent(line);
		model.addEvent(new StarboardBuoy(new Anchor(5.25, 43.5, 0), model.headingView));
		model.addEvent(new DownwindBuoyMark(new Anchor(5.15, 43.1, 0), model.headingView));
		File regatta = folder.newFile("race.regatta");
		File marks = folder.newFile("marks.regatta");
		layout.regattaSaver.writeTo(regatta);
		// The marks file gets only the two buoys, not the line.
		layout.marksSaver.writeTo(marks);

		// This line is added after saving and must be gone once the regatta is loaded: loading
		// replaces the course.
		model.addEvent(new Course(new Anchor(0, 0, 0), new Anchor(1, 1, 0)));
		layout.regattaLoader.load(regatta);
		ArrayList steps = model.getChannel("steps").items;
		assertEquals(3, steps.size());
		Course l = (Course) steps.get(0);
		// The first step comes back as a plain line, not as a mark.
		assertFalse(l instanceof MarkBase);
		assertEquals("start & finish", l.name);
		assertEquals(5.1, l.start.x, 1e-12);
		assertEquals(43.2, l.start.y, 1e-12);
		assertEquals(5.3, l.end.x, 1e-12);
		assertEquals(43.4, l.end.y, 1e-12);
		assertTrue(steps.get(1) instanceof StarboardBuoy);
		assertEquals(43.5, ((MarkBase) steps.get(1)).position.y, 1e-12);
		assertTrue(steps.get(2) instanceof DownwindBuoyMark);
		assertEquals(5.15, ((MarkBase) steps.get(2)).position.x, 1e-12);

		// the marks alone are added to the course in place
		layout.regattaLoader.load(marks);
		// The three loaded steps plus the two marks make five.
		assertEquals(5, steps.size());
		assertTrue(steps.get(3) instanceof StarboardBuoy);
		assertTrue(steps.get(4) instanceof DownwindBuoyMark);
	}
}
