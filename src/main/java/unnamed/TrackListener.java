package unnamed;

/**
 * Receives each track that a loader has read (see TrackDispatcher).
 */
public interface TrackListener {
	/**
	 * Called with each track a loader has read, one call per track.
	 */
	public void trackAdded(Track track);
}
