package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The "step details" window: one line per step of the regatta course (the items of channel
 * "steps": marks and lines, in course order), kept in step with the channel.
 */
public final class StepDetailsPanel extends JPanel implements ItemObserver, ChangeListener {
	private static final String[] COLUMNS = {"stepNumber", "stepName", "stepPosition"};
	private DataSet steps;
	private AbstractTableModel tableModel;

	public StepDetailsPanel(DataSet steps) {
		super(new BorderLayout());
		this.steps = steps;
		tableModel = new AbstractTableModel() {
			public final int getRowCount() {
				return StepDetailsPanel.this.steps.items.size();
			}

			public final int getColumnCount() {
				return COLUMNS.length;
			}

			public final String getColumnName(int column) {
				return Messages.get(COLUMNS[column]);
			}

			public final Object getValueAt(int row, int column) {
				Object step = StepDetailsPanel.this.steps.items.get(row);
				switch (column) {
					case 0:
						return Integer.valueOf(row + 1);
					case 1:
						return stepName(step);
					default:
						return stepPosition(step);
				}
			}
		};
		JTable table = new JTable(tableModel);
		add(new JScrollPane(table), BorderLayout.CENTER);
		steps.addPointListener(this);
		steps.addChangeListener(this);
	}

	/**
	 * The label of a mark, the key of a line, otherwise the step's text.
	 */
	public static String stepName(Object step) {
		if (step instanceof MarkBase) return ((MarkBase) step).getLabel();
		if (step instanceof Course) return ((Course) step).getKey();
		return String.valueOf(step);
	}

	/**
	 * Where the step lies, as text.
	 */
	public static String stepPosition(Object step) {
		if (!(step instanceof Course)) return "";
		Course c = (Course) step;
		String text = position(c.start);
		if (c.end != c.start) text += " - " + position(c.end);
		return text;
	}

	/**
	 * Latitude, longitude of an anchor.
	 */
	private static String position(Anchor a) {
		return Formats.coordFormat.format(a.y) + ", " + Formats.coordFormat.format(a.x);
	}

	public final void onAdded(CoordinateEvent event) {
		tableModel.fireTableDataChanged();
	}

	public final void onType0(CoordinateEvent event) {
		tableModel.fireTableRowsInserted(event.x, event.y);
	}

	public final void onType1(CoordinateEvent event) {
		// Sent before the removal: the rows are still there, so the table is redrawn in full.
		tableModel.fireTableDataChanged();
	}

	public final void onType2(CoordinateEvent event) {
		tableModel.fireTableDataChanged();
	}

	public final void onType3(CoordinateEvent event) {
		tableModel.fireTableDataChanged();
	}

	public final void handle(SelectionEvent event) {
	}

	/**
	 * The channel fires this after every change, removals included.
	 */
	public final void stateChanged(ChangeEvent event) {
		tableModel.fireTableDataChanged();
	}
}
