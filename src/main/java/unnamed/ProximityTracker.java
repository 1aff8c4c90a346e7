package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tracks whether a point lies within a distance of the point derived from the series.
 */
public final class ProximityTracker extends Broadcaster implements ChangeListener
{
    public Projection projection;
    public boolean enabled = false;
    public GeoPoint p1;
    public boolean inRange = false;
    public TrackSeries series;

    public ProximityTracker(Projection pr, TrackSeries track)
    {
        this.projection = pr;
        this.series = track;
        this.p1 = convert(track);
        track.addChangeListener(this);
    }

    private GeoPoint convert(Anchor a)
    {
        return this.projection.toGeoPoint(a);
    }

    public void stateChanged(ChangeEvent e)
    {
        fireStateChanged();
    }

    public boolean isWithin(GeoPoint p2, double within)
    {
        // Result is cached in inRange, which addPoint checks; call isWithin before addPoint.
        this.inRange = distance(p1, p2) <= within;
        return inRange;
    }

    public void addPoint(double x1, double y1)
    {
        // Position is moved only while the last isWithin check found the point in range.
        if (inRange)
        {
            this.p1.set(x1, y1);
        }
    }

    private static double distance(GeoPoint p1, GeoPoint p2)
    {
        double distance = Geometry.distance(p1, p2);
        return distance;
    }
}
