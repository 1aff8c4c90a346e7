package unnamed;

import java.util.EventListener;

/**
 * Told when the selection or the time zone of a ChartView changes.
 */
public interface PlaybackListener extends EventListener {

	/**
	 * Receives the view whose selection or time zone has just changed.
	 */
	public abstract void onModelChanged(ChartView view);
}
