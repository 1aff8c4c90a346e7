package unnamed;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Speed results of one track (a tab of the Speed Results window): the best windows of every
 * category chosen in the SpeedSettingsPanel, found by SegmentFinder. A click on a result moves
 * the playback to its start. resultHtml holds the same results as HTML.
 */
public final class SpeedResultsSource extends JPanel implements ChangeListener {
    private static final DecimalFormat FORMAT = new DecimalFormat("0.00");
    /**
     * Column order is used by cell and getColumnName: index 2 gets the unit appended, 5 is the
     * start time.
     */
    private static final String[] COLUMNS = { "category", "n°", "speed", "distance (m)", "duration (s)", "start" };

    /**
     * Empty until recompute runs, which the constructor does.
     */
    public String resultHtml = "";
    /** The results were computed with the Doppler speed. */
    public boolean dopplerUsed;
    /** The results are computed and up to date. */
    public boolean computed;

    private Track track;
    private LayoutModel context;
    private SpeedSettingsPanel settings;
    private ChartView playback;
    /** One row per result: category name and segment. */
    private ArrayList categories = new ArrayList();
    /**
     * Kept parallel to categories: the same index is the same table row, and both are cleared and
     * filled together.
     */
    private ArrayList results = new ArrayList();
    /** Run number of each point (see runOf), found once per computation. */
    private int[] runNumbers;
    private AbstractTableModel model = new AbstractTableModel() {
        public final int getRowCount() {
            return results.size();
        }

        public final int getColumnCount() {
            return COLUMNS.length;
        }

        public final String getColumnName(int column) {
            return column == 2 ? COLUMNS[2] + " (" + unitLabel() + ")" : COLUMNS[column];
        }

        public final Object getValueAt(int row, int column) {
            return cell(row, column);
        }
    };

    public SpeedResultsSource(Track track, LayoutModel context, SpeedSettingsPanel settings, ChartView playback) {
        this.track = track;
        this.context = context;
        this.settings = settings;
        this.playback = playback;
        final JTable table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent e) {
                int row = table.getSelectedRow();
                // Skips events while the selection is still changing, an empty selection (row -1),
                // and a missing playback.
                if (!e.getValueIsAdjusting() && row >= 0 && SpeedResultsSource.this.playback != null) {
                    SegmentCollector.Segment s = (SegmentCollector.Segment) results.get(row);
                    SpeedResultsSource.this.playback.seekTo(SpeedResultsSource.this.track, SpeedResultsSource.this.track.getPoint(s.start).time.getTime());
                }
            }
        });
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        // Results and resultHtml are ready as soon as the panel exists.
        recompute();
    }

    public final String getName() {
        return track.name;
    }

    /** True when the track carries Doppler speeds (they differ from the position speeds). */
    public final boolean hasDoppler() {
        for (int i = 0; i < track.size(); i++) {
            TrackPoint p = track.getPoint(i);
            // Compared exactly, so any difference counts; points with zero duration are skipped,
            // which avoids dividing by zero.
            if (p.duration > 0 && p.speedDoppler != p.distance * 1000.0D / p.duration) {
                return true;
            }
        }
        return false;
    }

    /** Finds the best windows of every selected category again, with the current settings. */
    public final void recompute() {
        categories.clear();
        results.clear();
        // Cleared so runOf reads the current threshold again.
        runNumbers = null;
        // Tracks of two points or fewer give no rows, but are still marked computed with an empty
        // table.
        if (track.size() > 2) {
            boolean useDoppler = settings.isDopplerSelected() && hasDoppler();
            boolean trapeze = settings.isTrapezeSelected();
            // Cubic wins when both cubic and trapeze are selected.
            int method = settings.isCubicSelected() ? 2 : trapeze ? 1 : 0;
            // with one result per run, every window is looked at and the first of each run kept
            int count = settings.isOnePerRun() ? Integer.MAX_VALUE : settings.getNshow();
            boolean filterQuality = settings.isMinNsatsSelected();
            int minQuality = settings.getMinNsats();
            boolean filterHdop = settings.isMaxHdopSelected();
            double hdop = settings.getHdop();
            SegmentFinder finder = new SegmentFinder();
            for (int i = 0; i < settings.getDurationCount(); i++) {
                if (settings.isDurationSelected(i)) {
                    addResults(durationName(settings.getDuration(i)), finder.collectIntervalSegments(track, method, settings.getDuration(i), false, count, 1,
                            false, useDoppler, filterQuality, minQuality, filterHdop, hdop));
                }
            }
            for (int i = 0; i < settings.getDistanceCount(); i++) {
                if (settings.isDistanceSelected(i)) {
                    // the cubic spline applies to time windows only
                    addResults(distanceName(settings.getDistance(i)), finder.collectIntervalSegments(track, trapeze ? 1 : 0, settings.getDistance(i), true, count, 1,
                            false, useDoppler, filterQuality, minQuality, filterHdop, hdop));
                }
            }
            for (int i = 0; i < settings.getAlphaCount(); i++) {
                if (settings.isAlphaSelected(i)) {
                    addResults("Alpha " + (int) settings.getAlpha(i), finder.collectSegments(settings.getAlphaProximity(), track, trapeze, settings.getAlpha(i),
                            count, 1, true, useDoppler, filterQuality, minQuality, filterHdop, hdop));
                }
            }
            for (int i = 0; i < settings.getBetaCount(); i++) {
                if (settings.isBetaSelected(i)) {
                    // The cast binds before the division, so the label is a whole number: 4000
                    // gives "Beta 2km".
                    addResults("Beta " + (int) settings.getBeta(i) / 2000 + "km", finder.collectWindowSegments(settings.getBetaProximity(), track, trapeze, settings.getBeta(i),
                            count, 1, true, useDoppler, filterQuality, minQuality, filterHdop, hdop));
                }
            }
            // Left unchanged for tracks of two points or fewer.
            dopplerUsed = useDoppler;
        }
        computed = true;
        resultHtml = toHtml();
        // Structure, not only data, so the speed column header picks up a new unit.
        model.fireTableStructureChanged();
    }

    /**
     * Adds the results of one category. With "one per run", the track is cut into runs where the
     * speed falls under the threshold (knots) and only the best result of each run is kept.
     */
    private void addResults(String category, ArrayList list) {
        ArrayList runs = new ArrayList();
        // Stops once getNshow rows of this category were added.
        for (int i = 0; i < list.size() && runs.size() < settings.getNshow(); i++) {
            SegmentCollector.Segment s = (SegmentCollector.Segment) list.get(i);
            // Without one per run each index is its own key, so the first getNshow segments are
            // kept; with it, the first segment of each run in list order.
            Integer run = Integer.valueOf(settings.isOnePerRun() ? runOf(s.start) : i);
            if (!runs.contains(run)) {
                runs.add(run);
                categories.add(category);
                results.add(s);
            }
        }
    }

    /** Number of the run the point belongs to: how many slow stretches precede it. */
    private int runOf(int index) {
        if (runNumbers == null) {
            runNumbers = new int[track.size()];
            // Converted as in SpeedGraph: 10 knots gives 5.14.
            double threshold = settings.getThreshold() / LayoutModel.KNOTS;
            boolean wasSlow = false;
            for (int i = 0; i < runNumbers.length; i++) {
                boolean slowHere = track.getPoint(i).speed < threshold;
                // A run starts at each change from fast to slow: speeds fast, fast, slow, slow,
                // fast give 0, 0, 1, 1, 1; a slow first point is already run 1.
                runNumbers[i] = (i > 0 ? runNumbers[i - 1] : 0) + (slowHere && !wasSlow ? 1 : 0);
                wasSlow = slowHere;
            }
        }
        // Clamped so a start index past the last point reads the last run.
        return runNumbers[Math.min(index, runNumbers.length - 1)];
    }

    private static String durationName(double seconds) {
        // Whole hours from 3600 s, truncated: 5400 gives "1 h", 90 gives "90 s".
        return seconds >= 3600 ? (int) (seconds / 3600) + " h" : (int) seconds + " s";
    }

    private static String distanceName(double metres) {
        // Exactly 1852 m is "1 NM"; from 10000 m whole km, truncated: 15500 gives "15 km", 500
        // gives "500 m".
        return metres == 1852.0D ? "1 NM" : metres >= 10000 ? (int) (metres / 1000) + " km" : (int) metres + " m";
    }

    private String unitLabel() {
        // Without a layout the table shows knots.
        return context != null ? context.getUnitLabel() : "knots";
    }

    private double unitFactor() {
        return context != null ? context.speedFactor : LayoutModel.KNOTS;
    }

    private Object cell(int row, int column) {
        SegmentCollector.Segment s = (SegmentCollector.Segment) results.get(row);
        switch (column) {
        case 0:
            return categories.get(row);
        case 1:
            int rank = 1;
            // Counts the rows of the same category just above, which addResults appends together:
            // the third row of a category is 3.
            for (int i = row - 1; i >= 0 && categories.get(i).equals(categories.get(row)); i--) {
                rank++;
            }
            return String.valueOf(rank);
        case 2:
            return FORMAT.format(s.rate * unitFactor());
        case 3:
            return FORMAT.format(s.amount);
        case 4:
            // Duration held in ms: 10000 shows "10.00".
            return FORMAT.format(s.duration / 1000.0D);
        default:
            // A new format per call, in the default time zone, not TimeFormat's UTC.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate(s));
        }
    }

    private Date startDate(SegmentCollector.Segment s) {
        // Clamped to the last point, like runOf.
        return track.getPoint(Math.min(s.start, track.size() - 1)).time;
    }

    private String toHtml() {
        StringBuffer html = new StringBuffer("<table border=\"1\"><tr>");
        for (int i = 0; i < COLUMNS.length; i++) {
            // Header names come from the model, so the speed column carries its unit.
            html.append("<th>").append(model.getColumnName(i)).append("</th>");
        }
        html.append("</tr>");
        for (int row = 0; row < results.size(); row++) {
            html.append("<tr>");
            for (int column = 0; column < COLUMNS.length; column++) {
                html.append("<td>").append(cell(row, column)).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table>").toString();
    }

    /**
     * The results as sent to a results server: a header line, then one line per result with the
     * category, rank, speed in knots, distance in m, duration in s and start time.
     */
    public final String getResults(String login, String pass) {
        StringBuffer text = new StringBuffer();
        text.append("login=").append(login).append(";pass=").append(pass).append(";track=").append(track.name).append(";doppler=").append(dopplerUsed)
                .append("\n");
        for (int row = 0; row < results.size(); row++) {
            SegmentCollector.Segment s = (SegmentCollector.Segment) results.get(row);
            // Speed always in knots here, whatever unit the table shows; the other fields reuse
            // the table text.
            text.append(categories.get(row)).append(";").append(cell(row, 1)).append(";").append(FORMAT.format(s.rate * LayoutModel.KNOTS)).append(";")
                    .append(cell(row, 3)).append(";").append(cell(row, 4)).append(";").append(cell(row, 5)).append("\n");
        }
        return text.toString();
    }

    /** The threshold slider and the unit settings: recompute or show the new unit. */
    public final void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof JSlider) {
            // Waits for the slider to be released, and recomputes only when one per run uses the
            // threshold.
            if (!((JSlider) e.getSource()).getValueIsAdjusting() && settings.isOnePerRun()) {
                recompute();
            }
        } else {
            // Any other source only changes the speed unit: reformat without searching again.
            resultHtml = toHtml();
            model.fireTableStructureChanged();
        }
    }
}
