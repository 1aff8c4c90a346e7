/*
 * Base map mode, where every callback is empty except two. drawOverlay shows the current zoom
 * factor near the view origin, and toString gives the localized mode name.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Mode de base de la carte
 */
public final class DefaultOverlay implements MapOverlay {

    public DefaultOverlay() {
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
        // At zoom 1 or below nothing is drawn; at zoom 2.5 an x followed by the formatted 2.5
        // appears 10 pixels from the origin.
        if (mapView.zoom > 1) {
            g.drawString("x" + Formats.decimal.format(mapView.zoom),
                    mapView.originX + 10, mapView.originY + 10);
        }
    }

    @Override
    public String toString() {
        return Messages.get("defaultMode");
    }

    public void update() {
    }

    public void clear() {
    }
}
