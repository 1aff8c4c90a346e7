package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Base of the map tools: every hook does nothing until a tool overrides it.
 */
public abstract class Tool implements MapOverlay {
	public MapView mapView;

	public DataSet dataSet;

	public Tool(MapView mapView) {
		this.mapView = mapView;
	}

	public Tool(MapView mapView, DataSet dataSet) {
		this(mapView);
		this.dataSet = dataSet;
	}

	public void cursorMoved() {
	}

	public void move(double x, double y) {
	}

	public void apply() {
	}

	public void cancel() {
	}

	public void dispose() {
	}

	public void drawOverlay(Graphics2D g, Dimension size, MapView mapView) {
	}

	public void update() {
	}

	public void clear() {
	}

	/** Distance in pixels between two screen points. */
	public double distance(int x1, int y1, int x2, int y2) {
		// Example: (0, 0) to (3, 4) gives 5.0.
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/** A small circle with a cross, centred on x, y. */
	public void drawVertex(Color color, Graphics2D g, int x, int y) {
		g.setColor(color);
		// The circle has radius 4 and the cross arms reach 6, so the cross sticks out 2 pixels
		// beyond the circle.
		g.drawOval(x - 4, y - 4, 8, 8);
		g.drawLine(x - 6, y, x + 6, y);
		g.drawLine(x, y - 6, x, y + 6);
	}
}
