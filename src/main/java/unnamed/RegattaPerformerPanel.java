package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The "regatta performer" window: the ranking of the competitors at the playback cursor (rank,
 * name, course steps passed, distance covered, distance behind the leader), from the model's
 * ContestRanking. The competitors are the tracks chosen in the regatta definer (the model's
 * selection), every ranked track while none is chosen.
 */
public final class RegattaPerformerPanel extends JPanel implements Refreshable {
	private static final String[] COLUMNS = {"rank", "name", "regattaSteps", "distance", "gap"};
	private ContestRanking ranking;
	private AbstractTableModel tableModel;

	public RegattaPerformerPanel(RaceModel model, ChartView chartView) {
		super(new BorderLayout());
		ranking = getRanking(model, chartView);
		tableModel = new AbstractTableModel() {
			public final int getRowCount() {
				// Row count and values rebuild the ranked list on every call, so they follow the
				// current ranking.
				return ranked(ranking).size();
			}

			public final int getColumnCount() {
				return COLUMNS.length;
			}

			public final String getColumnName(int column) {
				return Messages.get(COLUMNS[column]);
			}

			public final Object getValueAt(int row, int column) {
				ArrayList rows = ranked(ranking);
				TrackRow trackRow = (TrackRow) rows.get(row);
				switch (column) {
					case 0:
						return Integer.valueOf(row + 1);
					case 1:
						return trackRow.track.name;
					case 2:
						return Integer.valueOf(trackRow.passed);
					case 3:
						return DistanceFormat.format(trackRow.distance);
					default:
						// The gap is the leader's distance minus this row's distance, which is 0
						// for the leader.
						return DistanceFormat.format(((TrackRow) rows.get(0)).distance - trackRow.distance);
				}
			}
		};
		add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
		// The table redraws whenever the ranking notifies.
		ranking.addListener(this);
	}

	/**
	 * The rows of the competitors in rank order (the leader first).
	 */
	public static ArrayList ranked(ContestRanking ranking) {
		ArrayList list = new ArrayList();
		// Guards against a ranking that is not yet sorted and an index array longer than the rows.
		int count = ranking.sortedIndices == null ? 0 : Math.min(ranking.sortedIndices.length, ranking.rows.size());
		for (int i = 0; i < count; i++) {
			TrackRow row = (TrackRow) ranking.rows.get(ranking.sortedIndices[i].intValue());
			// With a selection, only chosen tracks are kept, in rank order; without one, all are
			// kept.
			if (!ranking.hasSelection() || ranking.selection.items.contains(row.track)) list.add(row);
		}
		return list;
	}

	/**
	 * The model's ranking, made on first use and shared by the performer window and the regatta
	 * view. Its rows are brought to the cursor before the ranking sorts them.
	 */
	public static ContestRanking getRanking(RaceModel model, ChartView chartView) {
		// Built once per model. Later calls return the same instance, even with another chartView.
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
			// A change of the course or of the competitors ranks again, as a cursor move does.
			ChangeListener rerank = new ChangeListener() {
				public final void stateChanged(ChangeEvent e) {
					ranking.refresh();
					// Refresh first so the rows are at the cursor, then re-sort as on a timeline
					// change.
					ranking.stateChanged(new ChangeEvent(ranking.timeline));
				}
			};
			model.getChannel("steps").addChangeListener(rerank);
			model.selection.addChangeListener(rerank);
			// First sort and leader, as on a cursor move.
			ranking.stateChanged(new ChangeEvent(chartView));
		}
		return model.contestRanking;
	}

	public final void refresh() {
		tableModel.fireTableDataChanged();
	}
}
