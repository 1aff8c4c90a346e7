package unnamed;

/**
 * Map point of the naive projection, bound to an anchor: x is the longitude, y the latitude. A
 * point without anchor keeps its own coordinates.
 */
public class CoordinateProjection extends GeoPoint {
	public Anchor anchor;

	public CoordinateProjection(Anchor anchor) {
		this.anchor = anchor;
	}

	public double getX() {
		return anchor == null ? x : anchor.x;
	}

	public double getY() {
		return anchor == null ? y : anchor.y;
	}

	/**
	 * With an anchor, the move goes to the anchor, so its listeners and every point bound to it
	 * follow.
	 */
	public void set(double x, double y) {
		if (anchor == null)
			super.set(x, y);
		else
			anchor.set(x, y);
	}
}
