/*
 * Reads rows live from the source's track list on every call and reloads the whole table on each
 * change event from the source, so it keeps no copy of the tracks.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table of the tracks a live session (RaceSource) has loaded: name, number of points, start and
 * end time. It follows the session's change events.
 */
public final class RaceTableModel extends AbstractTableModel implements ChangeListener {
	private static final String[] COLUMNS = {"name", "pointCount", "startTime", "endTime"};
	private RaceSource source;

	public RaceTableModel(RaceSource source) {
		this.source = source;
		source.addChangeListener(this);
	}

	public final int getRowCount() {
		return source.tracks.size();
	}

	public final int getColumnCount() {
		return COLUMNS.length;
	}

	public final String getColumnName(int column) {
		return Messages.get(COLUMNS[column]);
	}

	public final Object getValueAt(int row, int column) {
		Track track = (Track) source.tracks.get(row);
		switch (column) {
			case 0:
				return track.name;
			case 1:
				return Integer.valueOf(track.size());
			case 2:
				// Point times pass through the model's tracker before formatting; an empty track
				// yields an empty string rather than calling getPoint(0).
				return track.size() == 0 ? "" : TimeFormat.formatTime(source.model.tracker.adjustTime(track.getPoint(0).time).getTime());
			default:
				// Any column past 2 shows the last point's time.
				return track.size() == 0 ? "" : TimeFormat.formatTime(source.model.tracker.adjustTime(track.getPoint(track.size() - 1).time).getTime());
		}
	}

	public final void stateChanged(ChangeEvent e) {
		fireTableDataChanged();
	}
}
