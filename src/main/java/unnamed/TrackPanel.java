package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Virtual-run results of one track (a tab of a virtual-run window): every passage of the track
 * through the virtual run, from its start gate to its end gate, with its time and mean speed.
 * summary holds them as HTML; bestTime and bestSpeed are read by the ranking (ResultsList).
 */
public final class TrackPanel extends JPanel {
    public static final double KNOTS = LayoutModel.KNOTS;
    public static final DecimalFormat FORMAT = new DecimalFormat("0.00");
    /**
     * Order must match cell(): 0 number, 1 start, 2 time, and any other index falls to the speed
     * branch.
     */
    private static final String[] COLUMNS = { "n°", "start", "time (s)", "speed (kn)" };

    public Track track;
    public String summary = "";
    /** Best passage time in ms, -1 when the track never passed. */
    public long bestTime = -1;
    /** Mean speed of the best passage in m/s. */
    public double bestSpeed;

    private VirtualRunPanel owner;
    private RaceModel model;
    private VirtualRun virtualRun;
    private VirtualRunPanel listener;
    private ChartView playback;
    /** The passages: {start index, end index, start time ms, duration ms}. */
    private ArrayList runs = new ArrayList();
    private AbstractTableModel tableModel = new AbstractTableModel() {
        public final int getRowCount() {
            return runs.size();
        }

        public final int getColumnCount() {
            return COLUMNS.length;
        }

        public final String getColumnName(int column) {
            return COLUMNS[column];
        }

        public final Object getValueAt(int row, int column) {
            return cell(row, column);
        }
    };

    public TrackPanel(VirtualRunPanel owner, RaceModel model, DataSet tracks, Track track, VirtualRun virtualRun, VirtualRunPanel listener, ChartView playback) {
        this.owner = owner;
        this.model = model;
        this.track = track;
        this.virtualRun = virtualRun;
        this.listener = listener;
        this.playback = playback;
        final JTable table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent e) {
                int row = table.getSelectedRow();
                // Adjusting events are skipped. Row is -1 when the selection is cleared, which
                // happens after refresh() fires a data change.
                if (!e.getValueIsAdjusting() && row >= 0 && TrackPanel.this.playback != null) {
                    // Seeks to the interpolated start-gate crossing, not to the first point of the
                    // passage.
                    TrackPanel.this.playback.seekTo(TrackPanel.this.track, ((long[]) runs.get(row))[2]);
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent e) {
                int row = table.getSelectedRow();
                if (e.getClickCount() == 2 && row >= 0) {
                    createTrack(row);
                }
            }
        });
        // A run finished by the tool, adjusted or given new time bounds finds its passages again.
        virtualRun.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                // Only a finished run is searched. The ranking is refreshed after refresh(), so it
                // reads the new bestTime.
                if (TrackPanel.this.virtualRun.finished) {
                    refresh();
                    TrackPanel.this.listener.refreshResults();
                }
            }
        });
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Makes a new track of one passage (a double click on its row). The owner lists it among the
     * tracks it created, so it gets no tab and "clear created tracks" removes it again.
     */
    public final Track createTrack(int row) {
        long[] run = (long[]) runs.get(row);
        // The points are copied, so the new track does not share them with the source track. Only
        // position, altitude, time, hdop and satellites are carried over; updateStatistics fills
        // the derived values.
        Track created = new Track(track.maxNoDataDuration);
        created.name = track.name + " - " + virtualRun.name + " " + (row + 1);
        created.color = track.color;
        // The range is inclusive: from the point before the start gate to the point after the
        // finish gate.
        for (int i = (int) run[0]; i <= run[1]; i++) {
            TrackPoint p = track.getPoint(i);
            TrackPoint q = new TrackPoint(p.longitude, p.latitude, p.altitude, p.time);
            q.hdop = p.hdop;
            q.satellites = p.satellites;
            created.addPoint(q);
        }
        created.updateStatistics();
        owner.addTrack(created);
        model.addEvent(created);
        return created;
    }

    public final int runCount() {
        return runs.size();
    }

    /** Finds the passages again, with the filters stored by the VirtualRunPanel. */
    public final void refresh() {
        runs.clear();
        findRuns();
        // Reset first, so a run with no passages reports -1 and a speed of 0.
        bestTime = -1;
        bestSpeed = 0;
        for (int i = 0; i < runs.size(); i++) {
            long time = ((long[]) runs.get(i))[3];
            // Zero durations are skipped, so the speed below never divides by zero.
            if (time > 0 && (bestTime < 0 || time < bestTime)) {
                bestTime = time;
            }
        }
        if (bestTime > 0) {
            // Metres over seconds, giving m/s. For example, 500 m in 20000 ms gives 25 m/s.
            bestSpeed = virtualRun.length / (bestTime / 1000.0D);
        }
        // Built from the same cell() values as the table, so summary matches what the tab shows.
        StringBuffer html = new StringBuffer("<table border=\"1\"><tr>");
        for (int i = 0; i < COLUMNS.length; i++) {
            html.append("<th>").append(COLUMNS[i]).append("</th>");
        }
        html.append("</tr>");
        for (int row = 0; row < runs.size(); row++) {
            html.append("<tr>");
            for (int column = 0; column < COLUMNS.length; column++) {
                html.append("<td>").append(cell(row, column)).append("</td>");
            }
            html.append("</tr>");
        }
        summary = html.append("</table>").toString();
        tableModel.fireTableDataChanged();
    }

    /**
     * Walks the track in a plane around the start of the virtual run: u is the distance along the
     * run, v the distance across it. A passage begins where the track crosses the start gate
     * (u = 0) inside the corridor and ends where it crosses the finish gate (u = length); leaving
     * the corridor, going back over the start gate or a filtered point cancels it. Crossing times
     * are interpolated between the points.
     */
    private void findRuns() {
        double length = virtualRun.length;
        // A zero length would divide by zero in ax and ay below.
        if (length <= 0 || track.size() < 2) {
            return;
        }
        // Flat projection around the start: metres per degree of latitude, with longitude shrunk
        // by the cosine of the start latitude.
        double mPerLat = Math.PI * Geometry.EARTH_RADIUS / 180;
        double mPerLon = mPerLat * Math.cos(Math.toRadians(virtualRun.start.y));
        // The run direction divided by length. This makes u the distance along the run when length
        // is the start-to-end distance in metres.
        double ax = (virtualRun.end.x - virtualRun.start.x) * mPerLon / length;
        double ay = (virtualRun.end.y - virtualRun.start.y) * mPerLat / length;
        double half = virtualRun.width / 2;
        boolean filterSats = MainWindow.prefs.getBoolean("minNsatsBox", false);
        // One is added, so a point needs more than minNsats satellites. A stored 5 requires at
        // least 6.
        int minSats = MainWindow.prefs.getInt("minNsats", 5) + 1;
        boolean filterHdop = MainWindow.prefs.getBoolean("maxHdopBox", false);
        // The stored value is in tenths: 15 gives a maximum hdop of 1.5.
        double maxHdop = MainWindow.prefs.getInt("hdopValue", 15) / 10.0D;
        long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
        if (MainWindow.prefs.getBoolean("restrainToTimeSelectionBox", false) && playback != null && playback.hasSelection()) {
            // The chart selection is turned into this track's own time before comparing it with
            // point times.
            from = playback.adjustTime(track, playback.getSelectionStart());
            to = playback.adjustTime(track, playback.getSelectionEnd());
        }
        if (virtualRun.timeBoundsEnabled) {
            from = Math.max(from, virtualRun.startTime);
            // A negative finishTime leaves the upper bound unchanged.
            to = virtualRun.finishTime >= 0 ? Math.min(to, virtualRun.finishTime) : to;
        }
        int startIndex = -1;
        long startTime = 0;
        double u0 = 0, v0 = 0;
        long t0 = 0;
        for (int i = 0; i < track.size(); i++) {
            TrackPoint p = track.getPoint(i);
            double x = (p.longitude - virtualRun.start.x) * mPerLon;
            double y = (p.latitude - virtualRun.start.y) * mPerLat;
            double u = x * ax + y * ay;
            double v = y * ax - x * ay;
            long t = p.time.getTime();
            boolean bad = filterSats && p.satellites < minSats || filterHdop && p.hdop > maxHdop || t < from || t > to;
            // Being before the start gate, or outside the corridor while within the run length,
            // drops a pending start. Points past the finish are not checked against the corridor.
            if (bad || u < 0 || u <= length && Math.abs(v) > half) {
                startIndex = -1;
            }
            // Filtered points never start or end a passage.
            if (i > 0 && !bad) {
                if (u0 < 0 && u >= 0) {
                    // Fraction of the segment at which u reaches 0. For example, u0 = -2 and u = 6
                    // give f = 0.25, so the crossing time is t0 + 0.25 × (t - t0).
                    double f = -u0 / (u - u0);
                    if (Math.abs(v0 + f * (v - v0)) <= half) {
                        // The passage begins at the point before the gate, so the copied track
                        // includes the crossing.
                        startIndex = i - 1;
                        startTime = t0 + (long) (f * (t - t0));
                    }
                } else if (startIndex >= 0 && u0 < length && u >= length) {
                    double f = (length - u0) / (u - u0);
                    if (Math.abs(v0 + f * (v - v0)) <= half) {
                        long endTime = t0 + (long) (f * (t - t0));
                        runs.add(new long[] { startIndex, i, startTime, endTime - startTime });
                    }
                    // A finish crossing outside the corridor still ends the pending passage.
                    startIndex = -1;
                }
            }
            u0 = u;
            v0 = v;
            t0 = t;
        }
    }

    private Object cell(int row, int column) {
        long[] run = (long[]) runs.get(row);
        switch (column) {
        case 0:
            return String.valueOf(row + 1);
        case 1:
            // Formatted in the default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(run[2]));
        case 2:
            return FORMAT.format(run[3] / 1000.0D);
        default:
            return FORMAT.format(virtualRun.length / (run[3] / 1000.0D) * KNOTS);
        }
    }
}
