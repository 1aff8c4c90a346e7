package unnamed;

/**
 * Observer of the item list of a Broadcaster. The ranges x..y of the events are inclusive and
 * index the live list of the source.
 */
public interface ItemObserver extends Handler {

	/** Reload all items; sent once when the observer is registered. */
	public abstract void reloadAll(CoordinateEvent event);

	/** Items x..y were added. */
	public abstract void itemsAdded(CoordinateEvent event);

	/** Items x..y are about to be removed; they are still in the list. */
	public abstract void itemsRemoving(CoordinateEvent event);

	/** Items x..y changed. */
	public abstract void itemsChanged(CoordinateEvent event);

	/** Items x..y moved. */
	public abstract void itemsMoved(CoordinateEvent event);
}
