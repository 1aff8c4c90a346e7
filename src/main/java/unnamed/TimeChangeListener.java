package unnamed;

/**
 * Told when a time (milliseconds) was set.
 */
public interface TimeChangeListener {

	/**
	 * Called with the new time in milliseconds.
	 */
	public abstract void timeChanged(long millis);
}
