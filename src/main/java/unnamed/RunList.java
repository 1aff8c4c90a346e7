package unnamed;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The runs (JibeRecord) of one track; finish() tells the listeners that the list is complete.
 */
public final class RunList extends ArrayList {
    /**
     * Adding or removing runs tells no one; only finish notifies the listeners.
     */
    private ArrayList listeners = new ArrayList();

    public final void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public final void finish() {
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < listeners.size(); i++) {
            ((ChangeListener) listeners.get(i)).stateChanged(event);
        }
    }
}
