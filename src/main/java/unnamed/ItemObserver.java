package unnamed;

/**
 * Observer of the item list of a Broadcaster. The ranges first..last of the events are inclusive and
 * index the live list of the source.
 */
public interface ItemObserver extends Handler {

	/** Reload all items; sent once when the observer is registered. */
	public abstract void reloadAll(ItemRangeEvent event);

	/** Items first..last were added. */
	public abstract void itemsAdded(ItemRangeEvent event);

	/** Items first..last are about to be removed; they are still in the list. */
	public abstract void itemsRemoving(ItemRangeEvent event);

	/** Items first..last changed. */
	public abstract void itemsChanged(ItemRangeEvent event);

	/** Items first..last moved. */
	public abstract void itemsMoved(ItemRangeEvent event);
}
