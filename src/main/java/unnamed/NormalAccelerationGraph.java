/*
 * Time chart of each track point's normal acceleration, bounded by the minimum and maximum stored
 * on the track. Those track fields must be set before the chart reads them.
 */
package unnamed;

public final class NormalAccelerationGraph extends AbstractTimeChart {

    public NormalAccelerationGraph(AppContext context, RaceModel race,
            ChartView view, LayoutModel layout) {
        super(context, race, view, layout);
    }

    public final double valueAt(Track track, int index) {
        return track.pointAt(index).normalAcceleration;
    }

    public final double getHighValue(Track track) {
        return track.maxNormalAcceleration;
    }

    public final double getLowValue(Track track) {
        return track.minNormalAcceleration;
    }

    public final String getLabel() {
        return Messages.get("normalaccelerationgraph");
    }
}
