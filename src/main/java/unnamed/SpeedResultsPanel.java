package unnamed;

public final class SpeedResultsPanel extends AbstractTimeChart {
    public SpeedResultsPanel(AppContext prefs, RaceModel model2, ChartView sink, LayoutModel model) {
        super(prefs, model2, sink, model);
    }

    public final double valueAt(Track track, int index) {
        // Scaled by speedFactor, the same factor as the high and low bounds.
        return track.getPoint(index).speed * linkedChart.speedFactor;
    }

    public final double getHighValue(Track track) {
        // The setting is read as knots, since 1 m/s is 1.9438 knots: 30 knots gives 15.43 m/s
        // before scaling. The default 0 means no cap.
        double cap = MainWindow.prefs.getDouble("maxSpeedInGraphs", 0) / 1.9438444924406046 * linkedChart.speedFactor;

        double max = track.maxSpeed * linkedChart.speedFactor;

        if (cap > 0) {
            max = Math.min(cap, max);
        }

        return max;
    }

    public final double getLowValue(Track track) {
        // The bound is never below zero.
        return Math.max(0, track.minSpeed * linkedChart.speedFactor);
    }

    public final String getLabel() {
        return Messages.translate("speedgraph");
    }

}
