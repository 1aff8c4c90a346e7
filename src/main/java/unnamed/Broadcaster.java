/*
 * Fans out two kinds of notification through Swing EventListenerList instances: item range events
 * to ItemObserver listeners and plain change events to ChangeListener listeners. Each fire method
 * wraps its range in an ItemRangeEvent tagged with a kind code. dispatchEvent then maps that code
 * back to the matching observer method. Both registration paths call the new listener once
 * straight away, so it can catch up with the current state before later events arrive.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Classe contenant la lsite des écouteurs, pour simplifier
 */
public class Broadcaster implements Listenable, ChangeListenable {
	/**
	 * Holds class and listener pairs. getListenerList returns them flattened as class, listener,
	 * class, listener, in registration order.
	 */
	public EventListenerList listeners = new EventListenerList();
	
	/**
	 * Unlike addChangeListenerAndNotify, nothing is removed first, so an observer registered twice
	 * receives each event twice.
	 */
	@Override
	public final void addItemObserver(ItemObserver listener) {
		listeners.add(ItemObserver.class, listener);
		// A new listener receives an event of kind 4 straight away through reloadAll. The
		// dispatchEvent switch has no case for 4, so this kind reaches listeners only at
		// registration.
		listener.reloadAll(new ItemRangeEvent(this, 4, 0, 0));
	}
	
	@Override
	public final void removeItemObserver(ItemObserver listener) {
		listeners.remove(ItemObserver.class, listener);
	}
	
	@Override
	public final void fireItemsRemoving(int first, int last) {
		dispatchEvent(new ItemRangeEvent(this, 1, first, last));
	}
	
	@Override
	public final void fireItemsChanged(int first, int last) {
		dispatchEvent(new ItemRangeEvent(this, 2, first, last));
	}
	
	@Override
	public final void fireItemsAdded(int first, int last) {
		dispatchEvent(new ItemRangeEvent(this, 0, first, last));
	}
	
	@Override
	public final void fireItemsMoved(int first, int last) {
		dispatchEvent(new ItemRangeEvent(this, 3, first, last));
	}
	
	/**
	 * Walks the pairs from the end, so the most recently added observer hears first. Kinds outside
	 * 0 to 3 reach no one. Example: kind 2 with first 3 and last 7 calls itemsChanged on each
	 * observer.
	 */
	public final void dispatchEvent(ItemRangeEvent event) {
		ItemObserver listener = null;
		Object[] list = listeners.getListenerList();
		for (int i=list.length-2; i>=0; i-=2) {
			if (list[i] == ItemObserver.class) {
				listener = (ItemObserver) list[i+1];
				switch(event.kind) {
					case 0:
						listener.itemsAdded(event);
						break;
					case 1:
						listener.itemsRemoving(event);
						break;
					case 2:
						listener.itemsChanged(event);
						break;
					case 3:
						listener.itemsMoved(event);
						break;
				}
			}
		}
	}
	
	public final void notifySelection() {
		Handler listener = null;
		Object[] list = listeners.getListenerList();
		for (int i=list.length-2; i>=0; i-=2) {
			if (list[i] == ItemObserver.class) {
				listener = (Handler) list[i+1];
				listener.handle(new SelectionEvent(this));
			}
		}
	}
	
	public EventListenerList changeListeners = new EventListenerList();
	
	public final void addChangeListener(ChangeListener listener) {
		addChangeListenerAndNotify(listener, true);
	}
	
	/**
	 * Removing before adding keeps a listener registered once, however often it is added. With
	 * notify false it waits for the next fireStateChanged.
	 */
	public final void addChangeListenerAndNotify(ChangeListener listener, boolean notify) {
		changeListeners.remove(ChangeListener.class, listener);
		changeListeners.add(ChangeListener.class, listener);
		if (notify) listener.stateChanged(new ChangeEvent(this));
	}
	
	@Override
	public final void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(ChangeListener.class, listener);
	}
	
	/**
	 * Each listener gets its own ChangeEvent with this broadcaster as source, newest listener
	 * first.
	 */
	public final void fireStateChanged() {
		ChangeListener listener = null;
		ChangeEvent event = null;
		Object[] list = changeListeners.getListenerList();
		for (int i=list.length-2; i>=0; i-=2) {
			if (list[i] == ChangeListener.class) {
				listener = (ChangeListener) list[i+1];
				event = new ChangeEvent(this);
				listener.stateChanged(event);
			}
		}
	}
}
