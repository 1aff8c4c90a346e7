/*
 * Keeps a list of TrackPanels with no duplicates and ranks them by bestTime, where a negative
 * value means no timed run. Every add or remove calls refresh, which sorts the list and then
 * builds both the HTML summary and the table from the same cell method, so the two show the same
 * order. The table reads the list live, so refresh must be called again after a panel's bestTime
 * changes, or the order goes stale.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Ranking of a virtual run over all riders: one row per TrackPanel, fastest best run first.
 * summary holds the same ranking as an HTML table.
 */
public final class ResultsList extends JPanel {
    private static final String[] COLUMNS = { "rank", "name", "best time (s)", "best speed (kn)", "runs" };

    public String summary = "";

    private ArrayList panels = new ArrayList();
    /**
     * Reads the same list that refresh sorts, so a row's index is also its rank position.
     */
    private AbstractTableModel model = new AbstractTableModel() {
        public final int getRowCount() {
            return panels.size();
        }

        public final int getColumnCount() {
            return COLUMNS.length;
        }

        public final String getColumnName(int column) {
            return COLUMNS[column];
        }

        public final Object getValueAt(int row, int column) {
            return cell((TrackPanel) panels.get(row), row, column);
        }
    };

    public ResultsList() {
        setLayout(new BorderLayout());
        JScrollPane scroll = new JScrollPane(new JTable(model));
        scroll.setPreferredSize(new Dimension(600, 120));
        add(scroll, BorderLayout.CENTER);
    }

    public final void add(TrackPanel panel) {
        if (panel != null && !panels.contains(panel)) {
            panels.add(panel);
            refresh();
        }
    }

    public final void remove(TrackPanel panel) {
        if (panel != null && panels.remove(panel)) {
            refresh();
        }
    }

    /** Sorts the riders by their best time (riders without a run last) and rebuilds summary. */
    public final void refresh() {
        Collections.sort(panels, new Comparator() {
            public final int compare(Object a, Object b) {
                long ta = ((TrackPanel) a).bestTime, tb = ((TrackPanel) b).bestTime;
                if (ta < 0 || tb < 0) {
                    // A negative time sorts after every timed panel. Two untimed panels compare
                    // equal, and Collections.sort is stable, so they keep their current order.
                    return ta < 0 ? (tb < 0 ? 0 : 1) : -1;
                }
                return ta < tb ? -1 : ta > tb ? 1 : 0;
            }
        });
        StringBuffer html = new StringBuffer("<table border=\"1\" width=\"100%\"><tr>");
        for (int i = 0; i < COLUMNS.length; i++) {
            html.append("<th>").append(COLUMNS[i]).append("</th>");
        }
        html.append("</tr>");
        for (int row = 0; row < panels.size(); row++) {
            html.append("<tr>");
            for (int column = 0; column < COLUMNS.length; column++) {
                html.append("<td>").append(cell((TrackPanel) panels.get(row), row, column)).append("</td>");
            }
            html.append("</tr>");
        }
        summary = html.append("</table>").toString();
        // Fired after sorting, so the JTable reads every row again in the new order.
        model.fireTableDataChanged();
    }

    private static Object cell(TrackPanel panel, int row, int column) {
        // Untimed panels sort last, so timed rows are numbered 1 to n without gaps. A bestTime of
        // 12345 ms is shown as FORMAT of 12.345 seconds.
        boolean timed = panel.bestTime >= 0;
        switch (column) {
        case 0:
            return timed ? String.valueOf(row + 1) : "-";
        case 1:
            return panel.track.name;
        case 2:
            return timed ? TrackPanel.FORMAT.format(panel.bestTime / 1000.0D) : "-";
        case 3:
            return timed ? TrackPanel.FORMAT.format(panel.bestSpeed * TrackPanel.KNOTS) : "-";
        default:
            return String.valueOf(panel.runCount());
        }
    }
}
