package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Map tool "addGoogle" (tool 23): outlines the Google map that a press would load around the
 * cursor, and on a press loads it (at the zoom of the tracks' Google map, with the chosen size
 * and type).
 */
public class GoogleMapTool extends Tool {

	public GoogleMapTool(MapView mapView) {
		super(mapView);
	}

	public void cursorMoved() {
		mapView.repaint();
	}

	public void apply() {
		mapView.layout.addGoogleMap(mapView.cursor.x, mapView.cursor.y, mapView.layout.googleZoom());
	}

	/** The square of the map under the cursor, its corners found as the map loader places them. */
	public void drawOverlay(Graphics2D g, Dimension size, MapView view) {
		if (!mapView.cursorVisible)
			return;
		int zoom = mapView.layout.googleZoom();
		// The world width in pixels at this zoom, 256 * 2^zoom; zoom 3 gives 2048.
		double world = 256.0 * (1 << zoom);
		double half = mapView.layout.googleMapSize() / 2.0;
		// Longitude -180 maps to 0 and 180 maps to the full world width.
		double cx = (mapView.cursor.x + 180) / 360 * world;
		double cy = LayoutModel.worldY(mapView.cursor.y) * world;
		int[] xs = new int[4], ys = new int[4];
		// The corners come in the order top-left, top-right, bottom-right, bottom-left, so the
		// polygon outline never crosses itself.
		for (int i = 0; i < 4; i++) {
			double px = cx + (i == 1 || i == 2 ? half : -half);
			double py = cy + (i >= 2 ? half : -half);
			// From world pixels back to degrees. latOfTile takes tile units, hence the division by
			// 256.
			GeoPoint p = mapView.projection.toGeoPoint(new Anchor(px / world * 360 - 180,
				LayoutModel.latOfTile(py / 256, zoom), 0));
			xs[i] = mapView.toScreenX(p.getX(), p.getY());
			ys[i] = mapView.toScreenY(p.getX(), p.getY());
		}
		g.setColor(Color.ORANGE);
		g.setStroke(Paints.thickStroke);
		g.setComposite(Paints.translucent);
		g.drawPolygon(xs, ys, 4);
		g.setStroke(Paints.thinStroke);
	}

	public String toString() {
		return Messages.get("addGoogle");
	}
}
