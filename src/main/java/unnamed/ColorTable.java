/*
 * Shows a table over the given model in which column 1 paints each cell as a panel filled with the
 * cell's Color, and edits to column 2 are written into the values list as booleans. Every edit
 * then calls the owner's refresh.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class ColorTable extends JTable {

    private ArrayList items;

    private ArrayList values;

    private Refreshable owner;

    private TableModel tableModel;
   
    public ColorTable(Refreshable owner, ArrayList items, ArrayList values, TableModel tableModel) {
	super(tableModel);
	this.tableModel = tableModel;
	this.owner = owner;
	this.items = items;
	this.values = values;
	this.setRowSelectionAllowed(false);
	this.setCellSelectionEnabled(false);
	// A single panel is reused for all cells, so column 1 values must be Color instances for the
	// cast to succeed.
	this.getColumnModel().getColumn(1).setCellRenderer(new TableCellRenderer() {
	    private JPanel jPanel = new JPanel();
	    
	    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		this.jPanel.setBackground((Color) value);
		return this.jPanel;
	    }
	});
    }

  
    public final boolean isCellEditable(int row, int column) {
	return true;
    }

    public final void setValueAt(Object value, int row, int column) {
	switch(column) {
	case 2:
	    this.values.set(row, new Boolean(((Boolean) value).booleanValue()));
	}

	this.owner.refresh();
    }
  
    /**
     * A state of 1 sets every row true and any other value sets it false. Empty items or a
     * non-Boolean column leave values unchanged, and each row's write triggers its own refresh.
     */
    public final void setBooleanColumn(int column, int state) {
	if(this.items.size() <= 0) {
	    return;
	} else {
	    if(this.tableModel.getColumnClass(column) == Boolean.class) {
		for(int row = 0; row < this.items.size(); ++row) {
		    this.setValueAt(new Boolean(state == 1), row, column);
		}
	    }

	    this.repaint();
	}
    }
}
