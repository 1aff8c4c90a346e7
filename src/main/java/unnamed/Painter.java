package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Draws one item on a map view.
 */
public interface Painter {
	public void paint(Graphics2D g, Dimension size, MapView view, ViewState state);

	/** The item painted. */
	public Object getSeries();

	/** The rectangle this painter is clipped to, or null for none. */
	public ViewState getFilter();

	/**
	 * OverlayRenderer returns 100 here unless a subclass overrides it.
	 */
	public int getPriority();
}
