package unnamed;

/**
 * A rectangle of the map (map units) that filters what a painter shows: items inside it are
 * drawn as "in view". top is the smaller y and bottom the larger one. The map view passes one
 * that is not set (visible false).
 */
public class ViewState {
	/**
	 * False by default, so an unset state shows nothing as in view.
	 */
	public boolean visible = false;
	public double left, right, top, bottom;

	/** True when the rectangle is set. */
	public boolean isVisible() {
		return visible;
	}

	/** True when the rectangle is set and holds p. */
	public boolean isVisible(GeoPoint p) {
		// Edges are inclusive. If top is greater than bottom, no point is inside.
		return visible && p.getX() >= left && p.getX() <= right && p.getY() >= top && p.getY() <= bottom;
	}

	public double getLeft() {
		return left;
	}

	public double getRight() {
		return right;
	}

	public double getTop() {
		return top;
	}

	public double getBottom() {
		return bottom;
	}
}
