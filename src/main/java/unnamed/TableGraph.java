package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;

/**
 * A table of the values of each track at the cursor time: one row per track. It is also the base
 * of the other table graphs, which give their own columns, title and values.
 */
public class TableGraph extends TrackGraph {
	/**
	 * Message keys, translated in getColumnName.
	 */
	private static final String[] COLUMNS = { "trackName", "time", "tableSpeed", "tableDoppler", "tableCourse",
			"tableAltitude", "tableDistance" };

	protected AbstractTableModel tableModel;

	private JScrollPane scrollPane;

	private String title;

	/**
	 * Subclasses may replace it; StatisticsGraph uses two decimals.
	 */
	protected DecimalFormat numberFormat = new DecimalFormat("0.0");

	public TableGraph(AppContext context, RaceModel model, ChartView view) {
		this(context, model, view, COLUMNS, "tablegraph");
		// Only this constructor listens with true; subclasses pass their own choice.
		listen(true);
	}

	/**
	 * Makes the table of the given columns under the title; the subclass then calls listen.
	 */
	protected TableGraph(AppContext context, RaceModel model, ChartView view, final String[] columns, String title) {
		super(context, model, view);
		this.title = title;
		tableModel = new AbstractTableModel() {
			public int getRowCount() {
				// Rows and values go through overridable methods, read again on every access.
				return rowCount();
			}

			public int getColumnCount() {
				return columns.length;
			}

			public String getColumnName(int column) {
				return Messages.get(columns[column]);
			}

			public Object getValueAt(int row, int column) {
				return valueAtRow(row, column);
			}
		};
		JTable table = new JTable(tableModel);
		// Renders every column, including the Track object in column 0.
		table.setDefaultRenderer(Object.class, new TrackCellRenderer());
		scrollPane = new JScrollPane(table);
		add(scrollPane);
		// The table takes the mouse from the panel: entering or leaving it shows or hides the
		// graph-type button as the panel does.
		MouseAdapter hover = new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				handleEnter(items);
			}

			public void mouseExited(MouseEvent e) {
				// handleExit gets the point in this panel's coordinates, not the table's.
				Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), TableGraph.this);
				handleExit(p.x, p.y);
			}
		};
		table.addMouseListener(hover);
		// The header and scroll pane get their own mouse events, so each needs the listener.
		table.getTableHeader().addMouseListener(hover);
		scrollPane.addMouseListener(hover);
	}

	private ArrayList tracks() {
		return model.getChannel("track").items;
	}

	/** @return the number of rows: one per track */
	protected int rowCount() {
		return tracks().size();
	}

	/** @return the value shown in the row and column */
	protected Object valueAtRow(int row, int column) {
		return valueAt((Track) tracks().get(row), column);
	}

	/**
	 * @return the value shown in the column for the track's point at the cursor time
	 */
	public Object valueAt(Track track, int column) {
		if (column == 0)
			return track;
		// An empty track shows only its name.
		if (track.size() == 0)
			return "";
		// The point at the cursor time as adjusted for this track.
		TrackPoint p = track.getPoint(track.indexOfTime(view.adjustTime(track, view.getCursorTime())));
		switch (column) {
		case 1:
			return TimeFormat.formatTime(view.timeAt(track, p.time).getTime());
		case 2:
			return numberFormat.format(p.speed);
		case 3:
			return numberFormat.format(p.speedDoppler);
		case 4:
			return numberFormat.format(p.heading);
		case 5:
			return numberFormat.format(p.altitude);
		default:
			return numberFormat.format(p.length);
		}
	}

	public void updateContent() {
		// Leaves the top 20 px for the title paintChart draws at y 15; the height never goes below
		// zero.
		scrollPane.setBounds(0, 20, getWidth(), Math.max(0, getHeight() - 20));
		scrollPane.validate();
	}

	public void paintChart(Graphics2D g) {
		g.setColor(Color.black);
		g.drawString(Messages.get(title), 5, 15);
	}

	public void stateChanged(ChangeEvent e) {
		// Data only: the columns stay fixed.
		tableModel.fireTableDataChanged();
	}
}
