/*
 * Feeds a JTable from a RunList and two summary JibeRecords. The cells of a row are taken from
 * JibeRecord.values(row) at the column index. When RunList.finish runs, stateChanged refreshes the
 * whole table.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the jibe runs: row 0 is the average of all runs, row 1 the average of the best
 * runs (JibeAnalysisPanel.bestCount()), then one row per run.
 */
public final class RunTableModel extends AbstractTableModel implements ChangeListener {
    public static final String[] COLUMNS = { "n°", "Duration", "Min Speed", "Width", "in-T", "out-T", "Begin S", "end S", "AVG S", "Score", "T under",
            "T 2-Knots", "Centrifuge", "Centri-4sec", "Radius-4sec", "run Length", "Type", "Amure" };

    private RunList runs;
    private JibeRecord allRuns;
    private JibeRecord bestRuns;
    private JibeAnalysisPanel settings;

    public RunTableModel(RunList runs, JibeRecord allRuns, JibeRecord bestRuns, JibeAnalysisPanel settings) {
        this.runs = runs;
        this.allRuns = allRuns;
        this.bestRuns = bestRuns;
        this.settings = settings;
        runs.addChangeListener(this);
    }

    public final int getRowCount() {
        // The two summary rows come first, so an empty run list still gives 2 rows.
        return runs.size() + 2;
    }

    public final int getColumnCount() {
        return COLUMNS.length;
    }

    public final String getColumnName(int column) {
        return COLUMNS[column];
    }

    public final Object getValueAt(int row, int column) {
        if (row == 1 && column == 0) {
            // A bestCount of 0 means all runs count as best, so with 7 runs the label reads "best
            // 7".
            return "best " + (settings.bestCount() == 0 ? runs.size() : settings.bestCount());
        }
        // Runs start at row 2: row 2 shows run 0.
        JibeRecord record = row == 0 ? allRuns : row == 1 ? bestRuns : (JibeRecord) runs.get(row - 2);
        return record.values(row)[column];
    }

    public final void stateChanged(ChangeEvent e) {
        fireTableDataChanged();
    }
}
