/*
 * Plots each track point's cumulated negative elevation on a time chart, taking the chart's low
 * and high bounds from the track's elevation extremes. It reports MODE_GAP as its chart mode.
 */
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
        // Plotted against the bounds of the cumulated descent, minElevation and maxElevation.
        return track.getPoint(index).cumulativeNegative;
    }

    public double getHighValue(Track track)
    {
        return track.maxElevation;
    }

    public double getLowValue(Track track)
    {
        return track.minElevation;
    }

    public String getLabel()
    {
        return Messages.get("cumulatedelevationnegativegraph");
    }
    
    
    /**
     * Unlike the default mode, this chart asks the base chart for MODE_GAP.
     */
    public int getMode()
    {
        return MODE_GAP;
    }
    
    
}
