/*
 * Supplies altitude to the shared time chart: each point's altitude by index, the track's stored
 * minimum and maximum altitude as the value range, a localized label and the MODE_GAP display
 * mode.
 */
package unnamed;

public final class AltitudeGraph extends AbstractTimeChart
{
    // Constructeur
    public AltitudeGraph(AppContext context,RaceModel model,ChartView timeline)
    {
        super(context,model,timeline);
    }

    // Methodes d'acces aux donnees
    public final double valueAt(Track track,int index)
    {
        return track.getPoint(index).altitude;
    }

    public final double getHighValue(Track track)
    {
        return track.maxAltitude;
    }

    public final double getLowValue(Track track)
    {
        return track.minAltitude;
    }
    
    public final String getLabel()
    {
        return Messages.getString("altigraph");
    }
    
    public final int getMode()
    {
        return MODE_GAP;
    }
}
