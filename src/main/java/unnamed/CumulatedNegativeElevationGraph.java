package unnamed;

public final class CumulatedNegativeElevationGraph extends AbstractTimeChart
{
    public CumulatedNegativeElevationGraph(AppContext applicationContext,
    RaceModel raceModel, ChartView playback)
    {
        super(applicationContext, raceModel, playback);
    }
    
    public double valueAt(Track track, int index)
    {
        // Plotted against the track's elevation bounds, not bounds of the cumulative value.
        return track.getPoint(index).cumulativeNegative;
    }

    public double getHighValue(Track track)
    {
        return track.maxAltitude;
    }

    public double getLowValue(Track track)
    {
        return track.minAltitude;
    }

    public String getLabel()
    {
        return Messages.get("cumulatedelevationnegativegraph");
    }
    
    
    public int getMode()
    {
        return MODE_GAP;
    }
    
    
}
