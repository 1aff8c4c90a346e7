package unnamed;

import java.util.EventListener;

/**
 * Receives the selection events of a Broadcaster.
 */
public interface Handler extends EventListener {

	public abstract void handle(SelectionEvent event);
}
