package unnamed;

import java.util.EventObject;

/**
 * Tells the observers of a Broadcaster that its selection changed.
 */
public final class SelectionEvent extends EventObject {

	/**
	 * Carries nothing beyond its source.
	 */
	public SelectionEvent(Object source) {
		super(source);
	}
}
