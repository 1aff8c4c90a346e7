package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * A table of the statistics of each track: points, start, duration, distance, maximum and
 * average speed.
 */
public class StatisticsGraph extends Graph implements ChangeListener {
	private static final String[] COLUMNS = { "Track", "Points", "Start", "Duration", "Distance (km)",
			"Max speed (m/s)", "Average speed (m/s)" };

	private RaceModel model;

	private ChartView view;

	private AbstractTableModel tableModel;

	private JScrollPane scrollPane;

	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	private DecimalFormat numberFormat = new DecimalFormat("0.00");

	public StatisticsGraph(AppContext context, RaceModel model, ChartView view) {
		super(context);
		this.model = model;
		this.view = view;
		tableModel = new AbstractTableModel() {
			public int getRowCount() {
				return tracks().size();
			}

			public int getColumnCount() {
				return COLUMNS.length;
			}

			public String getColumnName(int column) {
				return COLUMNS[column];
			}

			public Object getValueAt(int row, int column) {
				return valueAt((Track) tracks().get(row), column);
			}
		};
		JTable table = new JTable(tableModel);
		table.setDefaultRenderer(Object.class, new TrackCellRenderer());
		scrollPane = new JScrollPane(table);
		add(scrollPane);
		model.getChannel("track").addChangeListener(this);
	}

	private ArrayList tracks() {
		return model.getChannel("track").items;
	}

	/** Duration as h:mm:ss. */
	public static String formatDuration(long ms) {
		long s = ms / 1000;
		return s / 3600 + ":" + (s / 60 % 60 < 10 ? "0" : "") + s / 60 % 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
	}

	public Object valueAt(Track track, int column) {
		int n = track.size();
		if (column == 0)
			return track;
		if (column == 1)
			return Integer.valueOf(n);
		if (n == 0)
			return "";
		long start = track.getPoint(0).time.getTime();
		long duration = track.getPoint(n - 1).time.getTime() - start;
		double distance = track.getPoint(n - 1).length;
		switch (column) {
		case 2:
			return timeFormat.format(view.timeAt(track, track.getPoint(0).time));
		case 3:
			return formatDuration(duration);
		case 4:
			return numberFormat.format(distance / 1000);
		case 5:
			return numberFormat.format(track.maxSpeed);
		default:
			return duration > 0 ? numberFormat.format(distance / (duration / 1000.0)) : "";
		}
	}

	public void updateContent() {
		scrollPane.setBounds(0, 20, getWidth(), Math.max(0, getHeight() - 20));
		scrollPane.validate();
	}

	public void paintChart(Graphics2D g) {
		g.setColor(Color.black);
		g.drawString("Statistics", 5, 15);
	}

	public void stateChanged(ChangeEvent e) {
		tableModel.fireTableDataChanged();
	}
}
