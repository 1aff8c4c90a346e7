package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Map tool drawn by two clicks: the first click starts the item (addRun, both ends on the mouse),
 * the mouse then drags its end (updateEnd), the second click ends it (editRunName). The hint of
 * the current step is written in the view.
 */
public abstract class ToolBase extends Tool {
	private boolean started = false;

	public ToolBase(MapView mapView) {
		super(mapView);
	}

	public abstract String getFirstClickHint();

	public abstract String getSecondClickHint();

	public abstract String getDefaultHint();

	public abstract void addRun(double lat1, double lon1, double lat2, double lon2);

	public abstract void updateEnd(double lat, double lon);

	/** Ends the item; subclasses call super first. */
	public void editRunName() {
		started = false;
	}

	public void cursorMoved() {
		if (started) {
			// The cursor's y is passed as latitude and its x as longitude, the order updateEnd and
			// addRun take.
			updateEnd(mapView.cursor.y, mapView.cursor.x);
			mapView.repaint();
		}
	}

	public void move(double x, double y) {
		if (started)
			updateEnd(y, x);
	}

	public void apply() {
		if (!started) {
			started = true;
			// Both ends start on the cursor, so the item has zero length until the mouse moves.
			addRun(mapView.cursor.y, mapView.cursor.x, mapView.cursor.y, mapView.cursor.x);
		} else {
			editRunName();
		}
		mapView.repaint();
	}

	public void drawOverlay(Graphics2D g, Dimension size, MapView mapView) {
		drawLayer(g, size, mapView);
	}

	/** Writes the hint of the current step at the bottom of the view. */
	public void drawLayer(Graphics2D g, Dimension size, MapView mapView) {
		String hint = started ? getSecondClickHint() : getFirstClickHint();
		// A null or empty step hint falls back to the default hint.
		if (hint == null || hint.length() == 0)
			hint = getDefaultHint();
		g.setColor(Color.BLACK);
		// The text is drawn 10 pixels in from the left edge and 10 pixels up from the bottom edge.
		g.drawString(hint, 10, (int) size.getHeight() - 10);
	}
}
