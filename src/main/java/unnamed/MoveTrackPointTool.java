/*
 * Lets the user drag a track point. cursorMoved hit-tests each track layer at the mouse position
 * and highlights the first point found, keeping its layer and index. move then puts that point at
 * the new coordinates, marks it dirty and has its layer recompute. apply and cancel are empty, so
 * each move takes effect at once.
 */
package unnamed;

import java.util.Iterator;

/**
 * Tool that allows the user to drag a track point to a new location,
 * and recompute the track accordingly.
 */
public final class MoveTrackPointTool extends Tool {
    private TrackLayer selectedLayer = null;
    private int selectedIndex = -1;

    public MoveTrackPointTool(final MapView view) {
        super(view);
    }

    public final void cursorMoved() {
        if (selectedLayer != null) {
            selectedLayer.highlight = -1;
            mapView.repaint();
        }

        for (Iterator it = mapView.tracks.values().iterator(); it.hasNext(); ) {
            TrackLayer layer = (TrackLayer) it.next();
            selectedIndex = layer.hitTest(mapView.mouseX, mapView.mouseY, mapView.toleranceScreen);
            if (selectedIndex != -1) {
                layer.highlight = selectedIndex;
                selectedLayer = layer;
                mapView.repaint();
                return;
            }
        }
        // A null layer makes move a no-op, even when no layer was tested and selectedIndex still
        // holds an earlier index.
        selectedLayer = null;
    }

    public final void move(final double x, final double y) {
        if (selectedIndex == -1 || selectedLayer == null)
            return;
        super.move(x, y);
        selectedLayer.pointAt(selectedIndex).setPosition(x, y);
        selectedLayer.pointState(selectedIndex).dirty = 1;
        selectedLayer.recompute();
    }

    public final void apply() {
    }

    public final void cancel() {
    }

    public final String toString() {
        return Messages.get("moveTRKPTNoHtml");
    }
}
