package unnamed;

/**
 * Circular map handle of a course mark: position is the map point of the mark, the radius is in
 * map units. state 1 means it is being dragged. layer is the map layer (TrackLayer) the mark follows,
 * if any.
 */
public class Marker extends Hoverable {
	public GeoPoint position;
	public double radius;
	public int state = 0;
	public Object layer;

	public Marker(Projection projection, MarkBase mark, double radius, Object layer) {
		super(projection, mark);
		this.position = toGeoPoint(mark.position);
		this.radius = radius;
		this.layer = layer;
	}

	public double getRadius() {
		return radius;
	}

	public boolean isNear(GeoPoint point, double dNear) {
		// The test is strict: a point exactly dNear away is not near.
		return distance(position, point) < dNear;
	}

	/**
	 * A given position wins over the deltas. state stays 1 after the drag.
	 */
	public void drag(double deltaE, double deltaN, GeoPoint previousPos, GeoPoint position) {
		state = 1;
		if (position != null)
			this.position.setTo(position);
		else
			this.position.move(deltaE, deltaN);
	}
}
