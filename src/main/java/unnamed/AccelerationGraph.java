package unnamed;

public final class AccelerationGraph extends AbstractTimeChart
{
    public AccelerationGraph(AppContext applicationContext, RaceModel raceModel, ChartView playback, LayoutModel layoutModel)
    {
        super(applicationContext, raceModel, playback, layoutModel);
    }

    public double valueAt(Track track, int index)
    {
        // Acceleration is scaled by speedFactor of the layout; low and high bounds use the same
        // factor so values stay within them.
        return track.getPoint(index).acceleration * this.layout.speedFactor;
    }

    public double getHighValue(Track track)
    {
        return track.maxAcceleration * this.layout.speedFactor;
    }

    public double getLowValue(Track track)
    {
        return track.minAcceleration * this.layout.speedFactor;
    }

    public String getLabel()
    {
        return Messages.get("accelerationgraph");
    }
}
