package unnamed;

/**
 * Source of item events: keeps ItemObservers and tells them which range of items was added,
 * removed, changed or moved.
 */
public interface Listenable {

	/**
	 * Every fire call of this source reaches all the observers added here.
	 */
	public abstract void addItemObserver(ItemObserver listener);

	public abstract void removeItemObserver(ItemObserver listener);

	/** Items first..last were added. */
	public abstract void fireItemsAdded(int first, int last);

	/** Items first..last are about to be removed (they are still in the list). */
	public abstract void fireItemsRemoving(int first, int last);

	/** Items first..last changed. */
	public abstract void fireItemsChanged(int first, int last);

	/** Items first..last moved. */
	public abstract void fireItemsMoved(int first, int last);
}
