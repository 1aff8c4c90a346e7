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

    public final void findNearestPoint() {
        if (selectedTrack != null) {
            selectedTrack.hoverIndex = -1;
            view.repaint();
        }

        final Collection col = view.tracks.values();
        for (Iterator j = col.iterator(); j.hasNext(); ) {
            Track2 track = (Track2) j.next();
            selectedIndex = track.findPoint(view.mouseX, view.mouseY, view.toleranceScreen);
            if (selectedIndex != -1) {
                track.hoverIndex = selectedIndex;
                selectedTrack = track;
                view.repaint();
                return;
            }
        }
        selectedTrack = null;
    }

    public final void dragPoint(final double nx, final double ny) {
        if (selectedIndex == -1 || selectedTrack == null)
            return;
        super.dragPoint(nx, ny);
        selectedTrack.pointAt(selectedIndex).setPosition(nx, ny);
        selectedTrack.pointState(selectedIndex).dirty = 1;
        selectedTrack.recompute();
    }

    public final void onPressed() {
    }

    public final void onReleased() {
    }

    public final String toString() {
        return Messages.get("moveTRKPTNoHtml");
    }
}
