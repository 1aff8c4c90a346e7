/*
 * Shows a table model in a JTable where only column 2 can be edited. An edit stores the new
 * Boolean in the flags list at the row index and calls the chart's refresh. Column 1 is drawn as a
 * plain color swatch. setColumnChecked sets a whole Boolean column on or off through setValueAt.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class ToggleTable extends JTable {
    /**
     * Only its size is read, as the row bound in setColumnChecked.
     */
    private ArrayList rows;

    /**
     * One Boolean per row, at the table's row index; it needs at least as many entries as rows.
     */
    private ArrayList flags;

    private AbstractTimeChart panel;

    private TableModel model;

    public ToggleTable(AbstractTimeChart panel, ArrayList rows, ArrayList flags, TableModel model) {
        super(model);

        this.panel = panel;

        this.rows = rows;

        this.flags = flags;

        this.model = model;

        setRowSelectionAllowed(false);

        setCellSelectionEnabled(false);

        // the second column shows the row color
        getColumnModel().getColumn(1).setCellRenderer(new TableCellRenderer() {
            // A single panel is reused for every cell in the column, and each cell's value must be
            // a Color.
            private JPanel swatch = new JPanel();

            public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                    int column) {
                swatch.setBackground((Color) value);

                return swatch;
            }
        });
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 2) {
            return true;
        }

        return false;
    }

    /**
     * Any other column is ignored, yet panel.refresh still runs.
     */
    public final void setValueAt(Object value, int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 2:
                flags.set(rowIndex, new Boolean(((Boolean) value).booleanValue()));
                break;
        }

        panel.refresh();
    }

    /**
     * which == 1 checks every row, and any other value clears them. An empty rows list returns at
     * once, and a non-Boolean column gets only the repaint.
     */
    public final void setColumnChecked(int col, int which) {
        if (rows.size() <= 0) {
            return;
        }

        if (model.getColumnClass(col) == Boolean.class) {
            for (int row = 0; row < rows.size(); row++) {
                setValueAt(new Boolean(which == 1), row, col);
            }
        }

        repaint();
    }
}
