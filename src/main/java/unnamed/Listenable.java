package unnamed;

/**
 * Source of item events: keeps ItemObservers and tells them which range of items was added,
 * removed, changed or moved.
 */
public interface Listenable {

	public abstract void addPointListener(ItemObserver listener);

	public abstract void removePointListener(ItemObserver listener);

	/** Items x..y were added. */
	public abstract void fireItemsAdded(int x, int y);

	/** Items x..y are about to be removed (they are still in the list). */
	public abstract void fireItemsRemoving(int x, int y);

	/** Items x..y changed. */
	public abstract void fireItemsChanged(int x, int y);

	/** Items x..y moved. */
	public abstract void fireItemsMoved(int x, int y);
}
