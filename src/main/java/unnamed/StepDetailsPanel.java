package unnamed;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The "step details" window: one line per track, with the time at which it passed each step of
 * the regatta course (the items of channel "steps", in course order; see TrackRow.passTimes),
 * kept in step with the course and the tracks.
 */
public final class StepDetailsPanel extends JPanel implements ChangeListener {
	private DataSet steps;
	private DataSet tracks;
	private AbstractTableModel tableModel;

	public StepDetailsPanel(DataSet steps) {
		super(new BorderLayout());
		this.steps = steps;
		this.tracks = steps.model.getChannel("track");
		tableModel = new AbstractTableModel() {
			public final int getRowCount() {
				return tracks.items.size();
			}

			public final int getColumnCount() {
				// One column per step, plus the name column.
				return StepDetailsPanel.this.steps.items.size() + 1;
			}

			public final String getColumnName(int column) {
				if (column == 0) return Messages.get("name");
				// Steps are numbered from 1: column 1 is the first step.
				return column + ". " + StepDetailsPanel.this.steps.items.get(column - 1);
			}

			public final Object getValueAt(int row, int column) {
				Track track = (Track) tracks.items.get(row);
				if (column == 0) return track.name;
				// Pass times are computed again for every cell; a negative time means the step was
				// not passed and shows blank.
				long t = TrackRow.passTimes(track, StepDetailsPanel.this.steps.items)[column - 1];
				if (t < 0) return "";
				ChartView chartView = StepDetailsPanel.this.steps.model.tracker;
				// Without a tracker the raw pass time is shown.
				return TimeFormat.formatTime(chartView == null ? t : chartView.timeAt(track, new Date(t)).getTime());
			}
		};
		add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
		steps.addChangeListener(this);
		tracks.addChangeListener(this);
	}

	/**
	 * The channels fire this after every change: a step or a track added, moved or removed.
	 */
	public final void stateChanged(ChangeEvent event) {
		// Structure, not only data, because the column count follows the steps.
		tableModel.fireTableStructureChanged();
	}
}
