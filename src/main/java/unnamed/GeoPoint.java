package unnamed;

/**
 * A point in map units (the coordinates of a projection). Subclasses bound to an Anchor move the
 * anchor when the point is moved.
 */
public class GeoPoint extends Coordinate2D {
	protected double x;
	protected double y;

	public GeoPoint() {
	}

	public GeoPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * move and setTo both go through set, so a subclass that overrides set sees every change of
	 * the point.
	 */
	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** Moves the point by dx, dy. */
	public void move(double dx, double dy) {
		set(getX() + dx, getY() + dy);
	}

	/** Moves the point onto p. */
	public void setTo(GeoPoint p) {
		set(p.getX(), p.getY());
	}
}
