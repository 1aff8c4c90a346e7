package unnamed;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Window of one virtual run (a VirtualRun): its content is a VirtualRunPanel over the tracks.
 */
public final class ChildFrame extends JFrame {
    public VirtualRun series;
    public VirtualRunPanel panel;

    public ChildFrame(MainWindow context, RaceModel model, VirtualRun series, DataSet tracks, ChartView playback) {
        this.series = series;
        panel = new VirtualRunPanel(context, model, series, tracks, playback);
        setTitle(Messages.get("virtualRunResults") + " " + series.name);
        // the run is named by the tool after its window opens
        series.addChangeListener(e -> setTitle(Messages.get("virtualRunResults") + " " + series.name));
        // The panel scrolls when it is larger than the 800x600 window.
        setContentPane(new JScrollPane(panel));
        // Closing only hides the window; the panel and the run's title listener stay.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setSize(800, 600);
    }
}
