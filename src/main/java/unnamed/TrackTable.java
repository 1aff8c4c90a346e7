package unnamed;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the tracks of a time chart: one row per track of the chart's data set, with the
 * track's name, its colour and whether the chart shows it (the chart's flag list, same index).
 */
public class TrackTable extends AbstractTableModel {
	public AbstractTimeChart chart;

	public DataSet data;

	public ArrayList flags;

	/**
	 * The colour and shown columns have blank headers.
	 */
	private static final String[] COLUMNS = { "Track", "", "" };

	public TrackTable(AbstractTimeChart chart, DataSet data, ArrayList flags) {
		this.chart = chart;
		this.data = data;
		this.flags = flags;
	}

	public int getRowCount() {
		// Limited to the shorter list, so a short flag list never gets indexed past its end.
		return Math.min(data.items.size(), flags.size());
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Class getColumnClass(int column) {
		switch (column) {
		case 1:
			return Color.class;
		case 2:
			return Boolean.class;
		default:
			return String.class;
		}
	}

	public Object getValueAt(int row, int column) {
		// Every item of the data set must be a Track.
		Track track = (Track) data.items.get(row);
		switch (column) {
		case 1:
			return track.color;
		case 2:
			return flags.get(row);
		default:
			return track.name;
		}
	}

	public void refresh() {
		fireTableDataChanged();
	}
}
