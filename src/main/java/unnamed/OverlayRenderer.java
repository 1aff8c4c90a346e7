package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Painter base with a default priority and a label drawn beside the item.
 */
public abstract class OverlayRenderer implements Painter {

	public OverlayRenderer() {
	}

	public int getPriority() {
		// Default priority of every overlay that does not override this method.
		return 100;
	}

	/** The text drawLabel writes: the item painted. */
	public String getLabel() {
		Object series = getSeries();
		return series == null ? "" : series.toString();
	}

	public void drawLabel(Graphics2D g, double x, double y) {
		g.setColor(Color.BLACK);
		// Coordinates are truncated toward zero, not rounded, before drawing.
		g.drawString(getLabel(), (int) x, (int) y);
	}
}
