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
 * The list of the points of each shown track around the cursor time: RANGE points before and
 * after the point at the cursor.
 */
public class XAxisList extends Graph implements ChangeListener {
	public static final int RANGE = 5;

	private static final String[] COLUMNS = { "Track", "Point", "Time", "Speed (m/s)", "Course" };

	private RaceModel model;

	private ChartView view;

	/** rows: {track, point index} */
	private ArrayList rows = new ArrayList();

	private AbstractTableModel tableModel;

	private JScrollPane scrollPane;

	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	private DecimalFormat numberFormat = new DecimalFormat("0.0");

	public XAxisList(AppContext context, RaceModel model, ChartView view) {
		super(context);
		this.model = model;
		this.view = view;
		tableModel = new AbstractTableModel() {
			public int getRowCount() {
				return rows.size();
			}

			public int getColumnCount() {
				return COLUMNS.length;
			}

			public String getColumnName(int column) {
				return COLUMNS[column];
			}

			public Object getValueAt(int row, int column) {
				Object[] r = (Object[]) rows.get(row);
				Track track = (Track) r[0];
				int index = ((Integer) r[1]).intValue();
				TrackPoint p = track.getPoint(index);
				switch (column) {
				case 0:
					return track;
				case 1:
					return Integer.valueOf(index + 1);
				case 2:
					return timeFormat.format(XAxisList.this.view.timeAt(track, p.time));
				case 3:
					return numberFormat.format(p.speed);
				default:
					return numberFormat.format(p.heading);
				}
			}
		};
		JTable table = new JTable(tableModel);
		table.setDefaultRenderer(Object.class, new TrackCellRenderer());
		scrollPane = new JScrollPane(table);
		add(scrollPane);
		view.addChangeListener(this);
		model.getChannel("track").addChangeListener(this);
		updateRows();
	}

	public final void updateRows() {
		rows.clear();
		ArrayList tracks = model.getChannel("track").items;
		for (int i = 0; i < tracks.size(); i++) {
			Track track = (Track) tracks.get(i);
			if (track.hidden || track.size() == 0)
				continue;
			int c = track.indexOfTime(view.adjustTime(track, view.getCursorTime()));
			for (int j = Math.max(0, c - RANGE); j <= Math.min(track.size() - 1, c + RANGE); j++)
				rows.add(new Object[] { track, Integer.valueOf(j) });
		}
		tableModel.fireTableDataChanged();
	}

	public void updateContent() {
		scrollPane.setBounds(0, 20, getWidth(), Math.max(0, getHeight() - 20));
		scrollPane.validate();
	}

	public void paintChart(Graphics2D g) {
		g.setColor(Color.black);
		g.drawString("Points around the cursor", 5, 15);
	}

	public void stateChanged(ChangeEvent e) {
		updateRows();
	}
}
