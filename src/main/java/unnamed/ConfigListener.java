package unnamed;

/**
 * Receives each annotation that a loader has read (see TrackDispatcher).
 */
public interface ConfigListener {
	public void configChanged(Annotation annotation);
}
