/*
 * Keeps a table of rows, each a track and a point index. updateRows rebuilds them from the shown
 * tracks around the cursor, and the table reads each cell from these rows on demand.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

/**
 * The list of the points of each shown track around the cursor time: RANGE points before and
 * after the point at the cursor.
 */
public class XAxisList extends TableGraph {
	public static final int RANGE = 5;

	private static final String[] COLUMNS = { "trackName", "xaxislistPoint", "time", "tableSpeed", "tableCourse" };

	/** rows: {track, point index} */
	private ArrayList rows = new ArrayList();

	public XAxisList(AppContext context, RaceModel model, ChartView view) {
		super(context, model, view, COLUMNS, "xaxislist");
		listen(true);
		// Fills the rows at once, so the table is not empty until the first change.
		updateRows();
	}

	protected int rowCount() {
		return rows.size();
	}

	protected Object valueAtRow(int row, int column) {
		Object[] entry = (Object[]) rows.get(row);
		Track track = (Track) entry[0];
		int index = ((Integer) entry[1]).intValue();
		TrackPoint p = track.getPoint(index);
		switch (column) {
		case 0:
			return track;
		case 1:
			// Shown 1-based.
			return Integer.valueOf(index + 1);
		case 2:
			return TimeFormat.formatTime(view.timeAt(track, p.time).getTime());
		case 3:
			return numberFormat.format(p.speed);
		default:
			return numberFormat.format(p.heading);
		}
	}

	public final void updateRows() {
		rows.clear();
		ArrayList tracks = model.getChannel("track").items;
		for (int i = 0; i < tracks.size(); i++) {
			Track track = (Track) tracks.get(i);
			if (track.hidden || track.size() == 0)
				continue;
			// For a track of 20 points with the cursor at index 18, j runs from 13 to 19, so the
			// window is clamped at the end and gives 7 rows.
			int cursor = track.indexOfTime(view.adjustTime(track, view.getCursorTime()));
			for (int j = Math.max(0, cursor - RANGE); j <= Math.min(track.size() - 1, cursor + RANGE); j++)
				rows.add(new Object[] { track, Integer.valueOf(j) });
		}
		tableModel.fireTableDataChanged();
	}

	public void stateChanged(ChangeEvent e) {
		updateRows();
	}
}
