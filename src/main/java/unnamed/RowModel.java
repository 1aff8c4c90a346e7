package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model showing the rows of another one sorted by one column. A click on a column header
 * sorts by that column ascending, a second click descending, a third restores the source order.
 * Column -1 and the cell values are read from the source row shown at the view row.
 */
public final class RowModel extends AbstractTableModel implements TableModelListener {
	/**
	 * direction also serves as the comparator's sign, so -1 turns ascending order round.
	 */
	public static final int DESCENDING = -1, NOT_SORTED = 0, ASCENDING = 1;

	private final TableModel source;
	/**
	 * sortColumn is -1 exactly when direction is NOT_SORTED.
	 */
	private int sortColumn = -1;
	private int direction = NOT_SORTED;
	/** Source row of each view row; null until needed after a change. */
	private Integer[] viewToModel;

	public RowModel(TableModel source) {
		this.source = source;
		source.addTableModelListener(this);
	}

	/**
	 * Sorts on clicks in this table header.
	 */
	public void attachHeader(final JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = header.columnAtPoint(e.getPoint());
				if (column < 0) return;
				// The view column is turned into the model column, so sorting still follows the
				// right column after columns are moved.
				column = header.getColumnModel().getColumn(column).getModelIndex();
				int status = getSortDirection(column);
				// Each click moves along the cycle not sorted, ascending, descending, then back to
				// not sorted.
				status = status == NOT_SORTED ? ASCENDING : status == ASCENDING ? DESCENDING : NOT_SORTED;
				setSorting(column, status);
			}
		});
	}

	public void setSorting(int column, int status) {
		sortColumn = status == NOT_SORTED ? -1 : column;
		direction = status;
		// Dropping the mapping makes the next modelRow sort again by the new column.
		viewToModel = null;
		fireTableDataChanged();
	}

	/** True when the rows are not in the source order. */
	public boolean isSorted() {
		return direction != NOT_SORTED;
	}

	/** ASCENDING, DESCENDING or NOT_SORTED for the column. */
	public int getSortDirection(int column) {
		return column == sortColumn ? direction : NOT_SORTED;
	}

	/** Source row shown at the view row. */
	public int modelRow(int viewRow) {
		// Unsorted rows pass straight through, and no mapping is built.
		if (!isSorted()) return viewRow;
		if (viewToModel == null) sort();
		return viewToModel[viewRow].intValue();
	}

	private void sort() {
		int n = source.getRowCount();
		viewToModel = new Integer[n];
		for (int i = 0; i < n; i++) viewToModel[i] = Integer.valueOf(i);
		Arrays.sort(viewToModel, new Comparator() {
			public int compare(Object a, Object b) {
				Object va = source.getValueAt(((Integer) a).intValue(), sortColumn);
				Object vb = source.getValueAt(((Integer) b).intValue(), sortColumn);
				int c;
				// null sorts before any value. Comparable values are compared directly only when
				// of the same class, and otherwise by their text, so an Integer 10 comes before a
				// String "9".
				if (va == null) c = vb == null ? 0 : -1;
				else if (vb == null) c = 1;
				else if (va instanceof Comparable && va.getClass() == vb.getClass()) c = ((Comparable) va).compareTo(vb);
				else c = va.toString().compareTo(vb.toString());
				// Multiplying by direction reverses the order for DESCENDING. Arrays.sort is
				// stable, so equal rows keep the source order in both directions.
				return c * direction;
			}
		});
	}

	public int getRowCount() {
		return source.getRowCount();
	}

	public int getColumnCount() {
		return source.getColumnCount();
	}

	public String getColumnName(int column) {
		return source.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return source.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return source.getValueAt(modelRow(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return source.isCellEditable(modelRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		source.setValueAt(value, modelRow(row), column);
	}

	/**
	 * Any source change may move rows, so the mapping is rebuilt when next needed. While sorted,
	 * the event's row numbers no longer match, so the whole table is reported changed. Unsorted,
	 * the event is passed on with this model as its source.
	 */
	public void tableChanged(TableModelEvent e) {
		viewToModel = null;
		if (isSorted()) fireTableDataChanged();
		else fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
	}
}
