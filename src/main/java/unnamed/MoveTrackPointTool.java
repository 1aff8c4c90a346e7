package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * Tool that allows the user to drag a track point to a new location,
 * and recompute the track accordingly.
 */
public final class MoveTrackPointTool extends Tool {
    private Track2 selectedTrack = null;
    private int selectedIndex = -1;

    public MoveTrackPointTool(final MapView view) {
        super(view);
    }

    public final void cursorMoved() {
        if (selectedTrack != null) {
            selectedTrack.highlight = -1;
            mapView.repaint();
        }

        final Collection col = mapView.tracks.values();
        for (Iterator j = col.iterator(); j.hasNext(); ) {
            Track2 track = (Track2) j.next();
            selectedIndex = track.hitTest(mapView.mouseX, mapView.mouseY, mapView.toleranceScreen);
            if (selectedIndex != -1) {
                track.highlight = selectedIndex;
                selectedTrack = track;
                mapView.repaint();
                return;
            }
        }
        selectedTrack = null;
    }

    public final void move(final double nx, final double ny) {
        if (selectedIndex == -1 || selectedTrack == null)
            return;
        super.move(nx, ny);
        selectedTrack.pointAt(selectedIndex).setPosition(nx, ny);
        selectedTrack.pointState(selectedIndex).dirty = 1;
        selectedTrack.recompute();
    }

    public final void apply() {
    }

    public final void cancel() {
    }

    public final String toString() {
        return Messages.get("moveTRKPTNoHtml");
    }
}
