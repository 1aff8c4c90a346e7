package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Content of the Tracks window: a ColorTable of the loaded tracks (name, colour, shown), and for
 * the track clicked in it a RouteList of its entries (the whole track, and one range per
 * annotation, up to the next one): choosing an entry moves the playback there. A button opens the
 * points table of that track.
 */
public final class TracksPanel extends JPanel implements Refreshable, ChangeListener, ActionListener {
	private DataSet tracks;
	private DataSet annotations;
	private ChartView chart;

	/** shown state of each track, by row, as edited in the table */
	private ArrayList values = new ArrayList();
	private TrackListTableModel tableModel;
	private ColorTable table;
	private JScrollPane entriesPane;
	private JButton pointsButton;
	private Track selected;

	public TracksPanel(MainWindow owner, DataSet tracks, ChartView chart) {
		super(new BorderLayout());
		this.tracks = tracks;
		this.chart = chart;
		// Without a model there are no annotations, and each track lists only its whole-track
		// entry.
		annotations = tracks.model != null ? tracks.model.getChannel("annotation") : null;

		tableModel = new TrackListTableModel();
		// Filled before the ColorTable is built, since the table gets this same list.
		syncValues();
		table = new ColorTable(this, tracks.items, values, tableModel);
		NoEditor noEditor = new NoEditor();
		// Only the shown column stays editable. Colour is changed through the click handler.
		table.getColumnModel().getColumn(0).setCellEditor(noEditor);
		table.getColumnModel().getColumn(1).setCellEditor(noEditor);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				int column = table.columnAtPoint(e.getPoint());
				// rowAtPoint gives -1 below the last row.
				if (row < 0 || row >= TracksPanel.this.tracks.items.size()) return;
				Track track = (Track) TracksPanel.this.tracks.items.get(row);
				if (column == 1) chooseColor(track);
				select(track);
			}
		});
		JScrollPane tablePane = new JScrollPane(table);
		tablePane.setPreferredSize(new Dimension(300, 150));

		entriesPane = new JScrollPane();
		entriesPane.setPreferredSize(new Dimension(300, 150));

		pointsButton = new JButton(Messages.get("trackPoints"));
		pointsButton.setEnabled(false);
		pointsButton.addActionListener(this);

		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(new JLabel(Messages.get("tracksDisplay")), BorderLayout.NORTH);
		bottom.add(entriesPane, BorderLayout.CENTER);
		bottom.add(pointsButton, BorderLayout.SOUTH);

		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, tablePane, bottom), BorderLayout.CENTER);

		tracks.addChangeListener(this);
		if (annotations != null) annotations.addChangeListener(this);
	}

	/**
	 * The list of tracks or of annotations changed: the table and entries are rebuilt on the
	 * event thread (after a removal has been done).
	 */
	public final void stateChanged(ChangeEvent e) {
		// Deferred to the event thread, after the change that fired has completed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				syncValues();
				tableModel.fireTableDataChanged();
				// Drops the selection of a removed track, so its entries are not shown again.
				if (selected != null && !tracks.items.contains(selected)) selected = null;
				showEntries();
			}
		});
	}

	private void syncValues() {
		// Cleared and refilled in place, never replaced, since the ColorTable holds this same
		// list.
		values.clear();
		for (int i = 0; i < tracks.items.size(); i++) {
			values.add(Boolean.valueOf(!((Track) tracks.items.get(i)).hidden));
		}
	}

	/**
	 * Called by the ColorTable after an edit: applies the shown column to the tracks.
	 */
	public final void refresh() {
		// Bounded by both sizes, in case they differ before the next sync.
		for (int i = 0; i < tracks.items.size() && i < values.size(); i++) {
			((Track) tracks.items.get(i)).setHidden(!((Boolean) values.get(i)).booleanValue());
		}
		table.repaint();
	}

	private void chooseColor(Track track) {
		Color color = JColorChooser.showDialog(this, track.name, track.color);
		// null means the chooser was cancelled; the colour stays as it was.
		if (color == null) return;
		track.setColor(color);
		track.fireStateChanged();
		tableModel.fireTableDataChanged();
	}

	private void select(Track track) {
		// Clicking the selected track again does not rebuild its list.
		if (track == selected) return;
		selected = track;
		showEntries();
	}

	/**
	 * Fills a new RouteList with the entries of the selected track.
	 */
	private void showEntries() {
		pointsButton.setEnabled(selected != null);
		// An empty track gets no list: getPoint(0) below would fail.
		if (selected == null || selected.size() == 0) {
			entriesPane.setViewportView(null);
			return;
		}
		RouteList list = new RouteList(chart, selected);
		list.addEntry(new TrackEntry(selected, selected.name, 0, selected.size() - 1));
		long first = selected.getPoint(0).time.getTime();
		long last = selected.getPoint(selected.size() - 1).time.getTime();
		ArrayList notes = new ArrayList();
		if (annotations != null) {
			for (int i = 0; i < annotations.items.size(); i++) {
				Annotation annotation = (Annotation) annotations.items.get(i);
				// Only annotations within the track's time span make entries.
				if (annotation.time >= first && annotation.time <= last) {
					int k = 0;
					while (k < notes.size() && ((Annotation) notes.get(k)).time <= annotation.time) k++;
					notes.add(k, annotation);
				}
			}
		}
		for (int i = 0; i < notes.size(); i++) {
			int start = firstIndexFrom(selected, ((Annotation) notes.get(i)).time);
			// An entry ends one point before the next annotation's first point.
			int end = i + 1 < notes.size() ? firstIndexFrom(selected, ((Annotation) notes.get(i + 1)).time) - 1
					: selected.size() - 1;
			// Two annotations mapping to the same point give a one-point entry.
			if (end < start) end = start;
			list.addEntry(new TrackEntry(selected, ((Annotation) notes.get(i)).text, start, end));
		}
		entriesPane.setViewportView(list);
	}

	/**
	 * Index of the first point at or after t (the last point if none).
	 */
	private static int firstIndexFrom(Track track, long t) {
		for (int i = 0; i < track.size(); i++) {
			if (track.getPoint(i).time.getTime() >= t) return i;
		}
		// A time after the last point maps to the last point. An empty track gives -1.
		return track.size() - 1;
	}

	/**
	 * The points button: opens the points table of the selected track.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (selected == null) return;
		TrackPointsFrame frame = new TrackPointsFrame(chart, selected);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Rows are the tracks: name, colour, shown.
	 */
	private final class TrackListTableModel extends AbstractTableModel {
		public int getRowCount() {
			return tracks.items.size();
		}

		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int column) {
			return column == 0 ? Messages.get("trackName") : column == 1 ? Messages.get("trackColor")
					: Messages.get("trackShown");
		}

		public Class getColumnClass(int column) {
			return column == 0 ? String.class : column == 1 ? Color.class : Boolean.class;
		}

		public Object getValueAt(int row, int column) {
			Track track = (Track) tracks.items.get(row);
			if (column == 0) return track.name;
			if (column == 1) return track.color;
			// Falls back to the track's own flag when values has not been synced yet.
			return row < values.size() ? values.get(row) : Boolean.valueOf(!track.hidden);
		}
	}

	/**
	 * Keeps the name and colour cells from being edited as text (the colour is chosen with a
	 * click).
	 */
	private static final class NoEditor extends AbstractCellEditor implements TableCellEditor {
		public boolean isCellEditable(EventObject e) {
			// Refuses editing for every kind of event, clicks included.
			return false;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row,
				int column) {
			return null;
		}
	}
}
