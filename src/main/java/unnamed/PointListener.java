package unnamed;

/**
 * Receives each waypoint that a loader has read (see TrackDispatcher).
 */
public interface PointListener {
	/**
	 * Called once for each waypoint the loader has read.
	 */
	public void pointReceived(Waypoint point);
}
