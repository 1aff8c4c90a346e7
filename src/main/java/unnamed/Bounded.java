package unnamed;

/**
 * An item covering a box of the map: longitudes from minLeft to maxRight, latitudes from
 * minBottom to maxTop.
 */
public interface Bounded {

	/**
	 * Bounds are in degrees, like the x and y of Anchor.
	 */
	public abstract double minLeft();

	public abstract double maxRight();

	public abstract double minBottom();

	public abstract double maxTop();
}
