package unnamed;

import java.util.ArrayList;

/**
 * One channel of the race model ("track", "virtualRun", "map", "steps", "waypoint"...): a live
 * list of items. Observers get fireItemsAdded after an add and fireItemsRemoving before a removal, then a
 * ChangeEvent.
 */
public class DataSet extends Broadcaster {
	public ArrayList items = new ArrayList();
	public RaceModel model;
	public String name;

	public DataSet(RaceModel model, String name) {
		this.model = model;
		this.name = name;
	}

	public void add(Object item) {
		items.add(item);
		// The index of the item just added, reported as a one-item range.
		int i = items.size() - 1;
		fireItemsAdded(i, i);
		fireStateChanged();
	}

	public void remove(Object item) {
		int i = items.indexOf(item);
		// An item not in the channel is ignored and nothing fires.
		if (i < 0)
			return;
		// Observers read the item at the index, so it is removed only after the event.
		fireItemsRemoving(i, i);
		items.remove(i);
		fireStateChanged();
	}

	public void clear() {
		if (items.size() > 0) {
			fireItemsRemoving(0, items.size() - 1);
			items.clear();
		}
		// Clearing an empty channel still fires a ChangeEvent.
		fireStateChanged();
	}
}
