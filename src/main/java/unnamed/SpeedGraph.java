/*
 * Supplies an AbstractTimeChart with one value per track point: the point's speed times the
 * layout's speedFactor. The vertical bounds come from the track's speed extremes in that same
 * scale, and a stored preference can cap the top bound.
 */
package unnamed;

public final class SpeedGraph extends AbstractTimeChart {
    public SpeedGraph(AppContext context, RaceModel race, ChartView view, LayoutModel layout) {
        super(context, race, view, layout);
    }

    public final double valueAt(Track track, int index) {
        // Scaled by speedFactor, the same factor as the high and low bounds.
        return track.getPoint(index).speed * layout.speedFactor;
    }

    public final double getHighValue(Track track) {
        // The stored maxSpeedInGraphs is divided by KNOTS and scaled like max. The default 0, or
        // any non-positive value, leaves the track maximum uncapped; a positive cap below it wins.
        double cap = MainWindow.prefs.getDouble("maxSpeedInGraphs", 0) / LayoutModel.KNOTS * layout.speedFactor;

        double max = track.maxSpeed * layout.speedFactor;

        if (cap > 0) {
            max = Math.min(cap, max);
        }

        return max;
    }

    public final double getLowValue(Track track) {
        // A negative scaled minimum is clamped, so the graph never starts below 0.
        return Math.max(0, track.minSpeed * layout.speedFactor);
    }

    public final String getLabel() {
        return Messages.translate("speedgraph");
    }

}
