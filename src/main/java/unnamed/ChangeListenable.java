package unnamed;

import javax.swing.event.ChangeListener;

/**
 * Implemented by objects that report their state changes to Swing ChangeListener instances.
 */
public interface ChangeListenable {
    /**
     * Adds the specified change listener to receive change events from this model.
     */
    public abstract void addChangeListener(final ChangeListener listener);
    /**
     * Removes the specified change listener so that it no longer receives change
     * events from this model.
     */
    public abstract void removeChangeListener(final ChangeListener listener);
}
