package unnamed;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The small scrolling table of a time chart's tracks, with a check box per track to show or hide
 * its curve.
 */
public class TablePane extends JScrollPane implements TableModelListener {
	public ToggleTable table;

	private TrackTable model;

	public TablePane(TrackTable model) {
		this.model = model;
		table = new ToggleTable(model.chart, model.data.items, model.flags, model);
		// No header: the pane is only a list of tracks.
		table.setTableHeader(null);
		table.getColumnModel().getColumn(1).setMaxWidth(16);
		table.getColumnModel().getColumn(2).setMaxWidth(20);
		setViewportView(table);
		model.addTableModelListener(this);
		updateSize();
	}

	private void updateSize() {
		// Tall enough for 1 to 4 rows; more rows scroll. Two rows give 2 × row height + 4.
		int rows = Math.max(1, Math.min(4, model.getRowCount()));
		Dimension d = new Dimension(160, rows * table.getRowHeight() + 4);
		setPreferredSize(d);
		setSize(d);
	}

	public void tableChanged(TableModelEvent e) {
		updateSize();
		// The pane's size may have changed, so the chart lays its slots out again.
		model.chart.layoutAllSlots();
	}
}
