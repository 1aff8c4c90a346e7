package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The "regatta performer" window: the ranking of the competitors at the playback cursor (rank,
 * name, distance covered, distance behind the leader), from the model's ContestRanking.
 */
public final class RegattaPerformerPanel extends JPanel implements Refreshable {
	private static final String[] COLUMNS = {"rank", "name", "distance", "gap"};
	private ContestRanking ranking;
	private AbstractTableModel tableModel;

	public RegattaPerformerPanel(RaceModel model, ChartView chartView) {
		super(new BorderLayout());
		ranking = getRanking(model, chartView);
		tableModel = new AbstractTableModel() {
			public final int getRowCount() {
				return ranking.sortedIndices == null ? 0 : Math.min(ranking.sortedIndices.length, ranking.rows.size());
			}

			public final int getColumnCount() {
				return COLUMNS.length;
			}

			public final String getColumnName(int column) {
				return Messages.get(COLUMNS[column]);
			}

			public final Object getValueAt(int row, int column) {
				TrackRow r = rowAt(ranking, row);
				switch (column) {
					case 0:
						return Integer.valueOf(row + 1);
					case 1:
						return r.track.name;
					case 2:
						return DistanceFormat.format(r.distance);
					default:
						return DistanceFormat.format(rowAt(ranking, 0).distance - r.distance);
				}
			}
		};
		add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
		ranking.addListener(this);
	}

	/**
	 * The row ranked at place i (0 = leader).
	 */
	public static TrackRow rowAt(ContestRanking ranking, int i) {
		return (TrackRow) ranking.rows.get(ranking.sortedIndices[i].intValue());
	}

	/**
	 * The model's ranking, made on first use and shared by the performer window and the regatta
	 * view. Its rows are brought to the cursor before the ranking sorts them.
	 */
	public static ContestRanking getRanking(RaceModel model, ChartView chartView) {
		if (model.contestRanking == null) {
			final ContestRanking ranking = new ContestRanking(model, chartView);
			// Registered after the ranking, so it is told first (the last listener added is
			// notified first).
			chartView.addChangeListener(new ChangeListener() {
				public final void stateChanged(ChangeEvent e) {
					ranking.refresh();
				}
			});
			ranking.active = true;
			model.contestRanking = ranking;
			// First sort and leader, as on a cursor move.
			ranking.stateChanged(new ChangeEvent(chartView));
		}
		return model.contestRanking;
	}

	public final void refresh() {
		tableModel.fireTableDataChanged();
	}
}
