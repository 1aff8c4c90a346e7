package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer of the table graphs: a cell holding a Track shows its name in the track's
 * colour, the other cells are drawn as usual.
 */
public class TrackCellRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
			boolean focus, int row, int column) {
		super.getTableCellRendererComponent(table, value, selected, focus, row, column);
		// Track cells take the track's colour. Other unselected cells are reset to the table's
		// colour, and selected ones keep the colour that super set.
		if (value instanceof Track)
			setForeground(((Track) value).color);
		else if (!selected)
			setForeground(table.getForeground());
		return this;
	}
}
