/*
 * Swing list model over a DataSet's items list, which getSize and getElementAt read directly. As
 * the channel's item observer, it turns add, remove and change notifications into the matching
 * list data events. Moves, reloads and selection events are ignored.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * Modèle de liste de runs
 */
public final class RunListModel extends AbstractListModel implements ItemObserver {

    private DataSet channel;
    private ArrayList events;

    public RunListModel(DataSet channel) {
        this.channel = channel;
        // The model holds the channel's items list itself, so it always shows the current content
        // without copying.
        events = this.channel.items;
        this.channel.addItemObserver(this);

    }

    public final int getSize() {
        return events.size();
    }

    public final Object getElementAt(int i) {
        return events.get(i);
    }

    public final void itemsAdded(ItemRangeEvent event) {
        // The event's first and last carry the first and last affected indices.
        fireIntervalAdded(this, event.first, event.last);
    }

    public final void itemsRemoving(ItemRangeEvent event) {
        fireIntervalRemoved(this, event.first, event.last);
    }

    public final void itemsChanged(ItemRangeEvent event) {
        fireContentsChanged(this, event.first, event.last);
    }

    public final void itemsMoved(ItemRangeEvent event) {
    }

    public final void reloadAll(ItemRangeEvent event) {
    }

    public final void handle(SelectionEvent event) {
    }
}
