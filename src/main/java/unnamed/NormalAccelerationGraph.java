package unnamed;

/**
 * Plots each point's normal acceleration over time, scaled by the track's stored extremes.
 */
public final class NormalAccelerationGraph extends AbstractTimeChart {

    public NormalAccelerationGraph(AppContext context, RaceModel race,
            ChartView view, LayoutModel layout) {
        super(context, race, view, layout);
    }

    public final double valueAt(Track track, int index) {
        // Multiplying by 1.0 widens the stored value to double.
        return (track.pointAt(index).normalAcceleration * 1.0);
    }

    public final double getHighValue(Track track) {
        return (track.maxNormalAcceleration * 1.0);
    }

    public final double getLowValue(Track track) {
        return (track.minNormalAcceleration * 1.0);
    }

    public final String getLabel() {
        return Messages.get("normalaccelerationgraph");
    }
}
