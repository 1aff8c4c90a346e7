package unnamed;

/**
 * A handle of a regatta course item on the map: it tells whether a map point is near it and
 * moves its item when dragged. hovered is set while the item is shown "in view".
 */
public abstract class Hoverable extends Broadcaster {
	public Projection projection;
	public Course item;
	public boolean hovered = false;

	public Hoverable(Projection projection, Course item) {
		this.projection = projection;
		this.item = item;
	}

	/**
	 * Conversion uses this handle's projection, so its points agree with the map it is drawn on.
	 */
	public GeoPoint toGeoPoint(Anchor anchor) {
		return projection.toGeoPoint(anchor);
	}

	/**
	 * Map units, the same units as the dNear of isNear.
	 */
	public double distance(GeoPoint p1, GeoPoint p2) {
		return Geometry.distance(p1, p2);
	}

	/** True when point is closer than dNear (map units); remembers what was hit. */
	public abstract boolean isNear(GeoPoint point, double dNear);

	/** Moves what isNear hit, to position when given, else by deltaE, deltaN. */
	public abstract void drag(double deltaE, double deltaN, GeoPoint previousPos, GeoPoint position);
}
