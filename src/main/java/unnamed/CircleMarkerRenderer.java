/*
 * Paints a marker on the map view as a fixed 12-pixel dot, plus a circle whose screen size follows
 * the marker radius and the map scale, and a label below. When the marker's layer carries a track,
 * the drawn position is the track interpolated at the cursor time rather than the stored position.
 * Colours and a highlight ring depend on whether the marker fits inside savedView and on
 * marker.state. Painting also writes that fit to marker.hovered.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public final class CircleMarkerRenderer extends OverlayRenderer {
	private Marker marker;

	public CircleMarkerRenderer(Marker marker) {
		this.marker = marker;
	}

	@Override
	public void paint(Graphics2D g, Dimension viewSize, MapView mapView, ViewState savedView) {
		GeoPoint mapCenter = mapView.getCenter();

		double scale = mapView.getScale();
		double graphicsX = viewSize.getWidth()/2;
		double graphicsY = viewSize.getHeight()/2;
		double map_x = mapCenter.getX();
		double map_y = mapCenter.getY();
		GeoPoint p = marker.position;


		// Déplacer le point sur la courbe
		TrackLayer layer = (TrackLayer) marker.layer;
		Track track = layer.track;
		// The per-item view is looked up under "view_" plus the item key and used without a null
		// check, so it must be set whenever the layer has a track.
		if (track != null) {
			TrackLayer entry = (TrackLayer) track.getProperty(
				"view_"+marker.item.getKey()
			);
			p = entry.interpolate(entry.trackTimeAtCursor());
		}

		// True only when savedView is visible and the square of marker.position plus or minus the
		// radius lies inside its left, right, top and bottom bounds. The test uses the stored
		// position, not p.
		boolean visible =
			savedView.isVisible()
			&& savedView.getLeft() <= marker.position.getX() - marker.getRadius()
			&& savedView.getRight() >= marker.position.getX() + marker.getRadius()
			&& savedView.getTop() <= marker.position.getY() - marker.getRadius()
			&& savedView.getBottom() >= marker.position.getY() + marker.getRadius();

		marker.hovered = visible;

		g.setColor(visible ? Color.GREEN : Color.RED);
		g.drawOval(
			mapView.toScreenX(p.getX(), p.getY()) - 6,
			mapView.toScreenY(p.getX(), p.getY()) - 6,
			12, 12
		);

		g.setColor(marker.state != 0 && !visible ? Color.RED : Color.GREEN);

		g.setComposite(Paints.fillComposite);
		g.fillOval(
			mapView.toScreenX(p.getX(), p.getY()) - 6,
			mapView.toScreenY(p.getX(), p.getY()) - 6,
			12, 12
		);
		// Each special composite is reset to opaque right after its fill, so later outlines and
		// text are not blended.
		g.setComposite(Paints.opaqueComposite);

		g.setColor(Color.RED);
		// The radius is in map units, and dividing by scale gives pixels. Example: radius 500 at
		// scale 10 draws a circle 100 pixels across, with its corner 50 pixels left of and above
		// the point.
		double radius = marker.getRadius();

		g.setComposite(Paints.dotFill);
		g.fillOval(
			(int) (mapView.toScreenX(p.getX(), p.getY()) - radius / scale),
			(int) (mapView.toScreenY(p.getX(), p.getY()) - radius / scale),
			(int) (2 * radius / scale),
			(int) (2 * radius / scale)
		);
		
		g.setComposite(Paints.opaqueComposite);
		g.setStroke(Paints.thickStroke);
		g.setColor(visible ? Color.GREEN : Color.BLACK);
		g.drawOval(
			(int) (mapView.toScreenX(p.getX(), p.getY()) - radius / scale),
			(int) (mapView.toScreenY(p.getX(), p.getY()) - radius / scale),
			(int) (2 * radius / scale),
			(int) (2 * radius / scale)
		);
		g.setStroke(Paints.thinStroke);

		if (marker.state == 1 || visible) {
			g.setStroke(Paints.highlightStroke);
			g.setColor(Color.GREEN);
			
			g.setComposite(Paints.fillComposite);
			g.drawOval(
				(int) (mapView.toScreenX(p.getX(), p.getY()) - radius / scale),
				(int) (mapView.toScreenY(p.getX(), p.getY()) - radius / scale),
				(int) (2 * radius / scale),
				(int) (2 * radius / scale)
			);
			g.setStroke(Paints.thinStroke);
			g.setComposite(Paints.opaqueComposite);
			
			// The distance text sits half a radius to the right of the point. y is negated because
			// map y grows upward while screen y grows downward. Example: a point at the map
			// centre, radius 500, scale 10 and a view 800 wide give x = 400 + 25 = 425.
			if (marker.state == 1)
				g.drawString(DistanceFormat.format(
					radius),
					(int) (graphicsX + (p.getX()
						- map_x + radius / 2.0) / scale),
					(int) (graphicsY + (-(p.getY() - map_y)) / scale)
				);
		}


		drawLabel(g,
			mapView.toScreenX(p.getX(), p.getY()),
			mapView.toScreenY(p.getX(), p.getY()) + 20
		);
	}

    @Override
	public Object getSeries() {
		return marker.layer;
	}

    @Override
	public ViewState getFilter() {
		return null;
	}
}
