package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * A mode of the map view (tool). The view calls cursorMoved when the mouse moves, move with the
 * longitude and latitude of the mouse while dragging, apply on a press, cancel on a release and
 * drawOverlay after painting the map.
 */
public interface MapOverlay {
	public void cursorMoved();

	public void move(double x, double y);

	public void apply();

	public void cancel();

	/**
	 * MapView.setTool calls this on the current tool before it makes the next one.
	 */
	public void dispose();

	public void drawOverlay(Graphics2D g, Dimension size, MapView mapView);

	public void update();

	public void clear();
}
