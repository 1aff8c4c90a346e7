package unnamed;

import java.util.EventListener;

/**
 * Told when the span, the preview or the relative-time mode of a ChartView changes.
 */
public interface ChartListener extends EventListener {

	/**
	 * The argument is the ChartView that changed, despite its name.
	 */
	public abstract void onModelChanged(ChartView model);
}
