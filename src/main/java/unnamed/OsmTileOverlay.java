/*
 * Map tool that outlines the OpenStreetMap tile under the cursor and, on apply, loads part of that
 * tile as a translucent map image. cursorMoved finds the tile containing the cursor at the
 * layout's zoom, builds anchors at the midpoints of its four edges, projects them to geo points
 * and repaints. drawOverlay uses those four points to draw the tile outline. apply builds the tile
 * URL and two anchors, then a background thread creates the MapImage, waits 200 ms and posts it to
 * the view's event sink. westAnchor stays null until the first cursor move, and that null keeps
 * drawOverlay from drawing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OsmTileOverlay extends Tool {

    private Anchor westAnchor = null;
    private Anchor eastAnchor = null;
    private Anchor northAnchor = null;
    private Anchor southAnchor = null;
    private GeoPoint westPoint;
    private GeoPoint eastPoint;
    private GeoPoint northPoint;
    private GeoPoint southPoint;
    private LayoutModel layout;

    public OsmTileOverlay(MapView mapView) {
        super(mapView);
        // The layout is kept for its zoom, which is read on every cursor move and apply.
        layout = mapView.layout;
    }

    public final void cancel() {
    }

    @Override
    public String toString() {
        return Messages.get("addOsm");
    }

    public final void cursorMoved() {
        Anchor cursorPoint = mapView.cursor;
        int zoom = layout.zoom();
        int tileX = LayoutModel.tileX(cursorPoint.x, zoom);
        int tileY = LayoutModel.tileY(cursorPoint.y, zoom);
        double left = LayoutModel.lonOfTile(tileX, zoom);
        double right = LayoutModel.lonOfTile(tileX + 1, zoom);
        // The top edge of row tileY + 1 is the bottom edge of this tile, so bottom and top bracket
        // the tile.
        double bottom = LayoutModel.latOfTile(tileY + 1, zoom);
        double top = LayoutModel.latOfTile(tileY, zoom);
        // Each anchor is an edge midpoint: west and east use the mid latitude, north and south use
        // the mid longitude.
        westAnchor = new Anchor(left, (bottom + top) / 2, 0);
        eastAnchor = new Anchor(right, (bottom + top) / 2, 0);
        northAnchor = new Anchor((left + right) / 2, top, 0);
        southAnchor = new Anchor((left + right) / 2, bottom, 0);
        // Only these projected points are used by drawOverlay, so they must be refreshed together
        // with the anchors.
        westPoint = mapView.projection.toGeoPoint(westAnchor);
        eastPoint = mapView.projection.toGeoPoint(eastAnchor);
        northPoint = mapView.projection.toGeoPoint(northAnchor);
        southPoint = mapView.projection.toGeoPoint(southAnchor);
        // Repainting makes the outline follow the cursor.
        mapView.repaint();
    }

    public final void apply() {
        Anchor cursorPoint = mapView.cursor;
        int zoom = layout.zoom();
        int tileX = LayoutModel.tileX(cursorPoint.x, zoom);
        int tileY = LayoutModel.tileY(cursorPoint.y, zoom);
        try {
            // The URL takes the form zoom/x/y.png; for example, zoom 10 with tile 512, 340
            // requests 10/512/340.png.
            final URL url =
                    new URL("http://a.tile.openstreetmap.org/" + zoom + "/" + tileX + "/" + tileY + ".png");
            // Both anchors sit on the tile's vertical midline, matching the 256x128 region read
            // from y=128 of the image.
            final Anchor west = new Anchor(LayoutModel.lonOfTile(tileX, zoom),
                    LayoutModel.latOfTile(tileY + 0.5, zoom), 0);
            final Anchor east = new Anchor(LayoutModel.lonOfTile(tileX + 1, zoom),
                    LayoutModel.latOfTile(tileY + 0.5, zoom), 0);
            // The opacity of 50 is handed to the MapImage along with the region and anchors.
            final int opacity = 50;

            /*load the tile in a separate thread*/
            new Thread() {

                @Override
                public void run() {
                    MapImage mapImage = new MapImage(url, 0, 128, 256, 128,
                            west, east, opacity);
                    mapImage.label = url.toString();
                    try {
                        // If the wait is interrupted, the interruption is logged and the image is
                        // still posted.
                        sleep(200);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(OsmTileOverlay.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    // The image enters the map through the event sink rather than being drawn
                    // here.
                    mapView.eventSink.addEvent(mapImage);
                }
            }.start();


        } catch (MalformedURLException ex) {
            // A malformed URL is only printed, and no loading thread is started.
            ex.printStackTrace();
        }
    }

    public final void drawOverlay(Graphics2D g, Dimension size, MapView view) {
        if (westAnchor == null) {
            return;
        }
        // Visibility is read from the tool's own mapView field, not from the view parameter.
        if (!mapView.visible) {
            return;
        }
        g.setColor(Color.ORANGE);
        g.setStroke(Paints.thickStroke);
        g.setComposite(Paints.translucent);
        // The four lines form the top, bottom, left and right edges of a rectangle built from the
        // projected edge midpoints.
        g.drawLine(mapView.toScreenX(westPoint.getX(), westPoint.getY()),
                mapView.toScreenY(northPoint.getX(), northPoint.getY()),
                mapView.toScreenX(eastPoint.getX(), eastPoint.getY()),
                mapView.toScreenY(northPoint.getX(), northPoint.getY()));
        g.drawLine(mapView.toScreenX(westPoint.getX(), westPoint.getY()),
                mapView.toScreenY(southPoint.getX(), southPoint.getY()),
                mapView.toScreenX(eastPoint.getX(), eastPoint.getY()),
                mapView.toScreenY(southPoint.getX(), southPoint.getY()));
        g.drawLine(mapView.toScreenX(westPoint.getX(), westPoint.getY()),
                mapView.toScreenY(northPoint.getX(), northPoint.getY()),
                mapView.toScreenX(westPoint.getX(), westPoint.getY()),
                mapView.toScreenY(southPoint.getX(), southPoint.getY()));
        g.drawLine(mapView.toScreenX(eastPoint.getX(), eastPoint.getY()),
                mapView.toScreenY(northPoint.getX(), northPoint.getY()),
                mapView.toScreenX(eastPoint.getX(), eastPoint.getY()),
                mapView.toScreenY(southPoint.getX(), southPoint.getY()));

        // The stroke goes back to thin after the thick outline.
        g.setStroke(Paints.thinStroke);
    }
}
