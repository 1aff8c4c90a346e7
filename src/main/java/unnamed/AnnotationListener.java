package unnamed;

/**
 * Receives each annotation that a loader has read (see TrackDispatcher).
 */
public interface AnnotationListener {
	/**
	 * The annotation's time is in ms since 1970.
	 */
	public void annotationReceived(Annotation annotation);
}
