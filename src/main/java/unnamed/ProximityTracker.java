/*
 * Tracks a geographic position taken from a waypoint and decides whether other points lie within a
 * given distance of it. Change events from the waypoint are passed on to this object's own
 * listeners. Callers must call isWithin before addPoint, because addPoint moves the position only
 * when the last isWithin test found the point in range.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ProximityTracker extends Broadcaster implements ChangeListener
{
    public Projection projection;
    public boolean enabled = false;
    public GeoPoint position;
    public boolean inRange = false;
    public Waypoint series;

    public ProximityTracker(Projection projection, Waypoint waypoint)
    {
        this.projection = projection;
        this.series = waypoint;
        // The position is projected once here; later waypoint changes are forwarded but do not
        // recompute it.
        this.position = convert(waypoint);
        waypoint.addChangeListener(this);
    }

    private GeoPoint convert(Anchor anchor)
    {
        return this.projection.toGeoPoint(anchor);
    }

    public void stateChanged(ChangeEvent e)
    {
        fireStateChanged();
    }

    public boolean isWithin(GeoPoint point, double within)
    {
        // The test is inclusive: a point exactly at the given distance counts as in range.
        this.inRange = distance(position, point) <= within;
        return inRange;
    }

    /**
     * Moves the tracked position in place, and only while the last proximity test held.
     */
    public void addPoint(double x, double y)
    {
        if (inRange)
        {
            this.position.set(x, y);
        }
    }

    private static double distance(GeoPoint p1, GeoPoint p2)
    {
        return Geometry.distance(p1, p2);
    }
}
