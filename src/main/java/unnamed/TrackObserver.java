package unnamed;

/**
 * Told when a track is shown or hidden; source is the Track whose hidden flag changed.
 */
public interface TrackObserver {

	/**
	 * Takes Object, so a listener must cast source to Track before reading its hidden flag.
	 */
	public abstract void onTrackToggled(Object source);
}
