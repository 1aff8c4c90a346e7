/*
 * Shows details for the track point under the mouse on a map view. cursorMoved clears the previous
 * highlight and hit-tests each track layer. The first hit stores the layer, its track and the
 * point index, and that stored state is what apply and drawOverlay read. A non-null selectedLayer
 * marks a current hit. apply seeks playback to the point's time, and drawOverlay draws a
 * translucent box of text lines beside the point.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* Tool used to show track infos for the track point under the mouse.
*/
public final class TrackTooltipOverlay extends Tool {

    private TrackLayer                      selectedLayer = null;
    private Track   selectedTrack;
    /**
     * Holds -1 after a pass with no hit.
     */
    private int                         selectedIndex = -1;
    

    /**
     * Creates the tool for the given map view.
     */
    public TrackTooltipOverlay(MapView container) {
        super(container);
    }

    /**
     * Highlights the first track point found under the mouse, if any.
     */
    public void cursorMoved() {

        // Clears the old highlight first, so a layer that misses no longer shows a highlighted
        // point.
        if (selectedLayer != null) {
            selectedLayer.highlight = -1;
            mapView.repaint();
        }

        Iterator<TrackLayer> iterator = mapView.tracks.values().iterator();
        while (iterator.hasNext()) {
            TrackLayer layer = iterator.next();
            
            // Overwritten for each layer, so after a full miss it is left at -1.
            selectedIndex = layer.hitTest(mapView.mouseX, mapView.mouseY, mapView.toleranceScreen);
            if (selectedIndex != -1) {
                layer.highlight = selectedIndex;
                this.selectedLayer = layer;
                selectedTrack = selectedLayer.track;   
                mapView.repaint();
                // The first track hit wins, and iteration order comes from mapView.tracks.
                return;
            }
        }
        // No hit, so apply and drawOverlay do nothing.
        selectedLayer = null;
    }

    public void move(double x, double y) {
    }

    /**
     * Does nothing when no point is under the mouse.
     */
    public void apply() {
        if (selectedLayer == null) return;
        // Seeks playback to the point's timestamp in milliseconds.
        mapView.playback.seekTo(selectedTrack, selectedTrack.pointAt(selectedIndex).time.getTime());
    }

    public void cancel() {
    }

    public void drawOverlay(Graphics2D g, Dimension size, MapView container) {

        if (selectedLayer == null)
            return;

        g.setFont(Paints.font);
        // selectedIndex is valid here only because selectedLayer is non-null, which cursorMoved
        // sets only on a hit.
        TrackPoint point = selectedTrack.pointAt(selectedIndex);
        // The point's map coordinates are converted to screen pixels, and each axis conversion
        // takes both map coordinates.
        int screenX = mapView.toScreenX(selectedLayer.mapPoint(selectedIndex).getX(), selectedLayer.mapPoint(selectedIndex).getY());
        int screenY = mapView.toScreenY(selectedLayer.mapPoint(selectedIndex).getX(), selectedLayer.mapPoint(selectedIndex).getY());
        int lineHt = g.getFontMetrics().getHeight();

        List<String> list = new ArrayList<String>();

        list.add(Messages.get("name") + " : " + selectedTrack.name);
        // Shows the playback's time for the point, not its raw timestamp.
        list.add(Messages.get("time") + " : " + TimeFormat.formatClock(mapView.playback.timeAt(selectedTrack, point.time).getTime()));
        // Speed is multiplied by the layout's speedFactor and labelled with its unit.
        list.add(Messages.get("speed") + " : " + Formats.speedFormat.format(point.speed * container.layout.speedFactor) + " " + container.layout.getUnitLabel());
        list.add(Messages.get("dopplerSpeed") + " : " + Formats.speedFormat.format(point.speedDoppler * container.layout.speedFactor) + " " + container.layout.getUnitLabel());
        
        int textWidth = 0;
        // The widest line sets the box width.
        for (int i = 0; i < list.size(); i++) {            
            textWidth = Math.max(textWidth, (int)g.getFontMetrics().getStringBounds(list.get(i), g).getWidth());
        }

        g.setColor(selectedTrack.color);
        g.setComposite(Paints.translucent);
        // The box starts 17 px right and 10 px below the point, with 3 px of padding on each side,
        // so 4 lines of height 15 give a height of 63.
        g.fillRoundRect(screenX + 20 - 3, screenY + 10, textWidth + 6, lineHt * list.size() + 3, 10, 10);

        g.setColor(Color.BLACK);
        g.setComposite(Paints.opaque);

        for (int i = 0; i < list.size(); i++) {
            // Line i has its baseline at (i+1) line heights plus 10 below the point, so the first
            // line sits inside the box top.
            g.drawString(list.get(i), screenX + 20, screenY + i * lineHt + lineHt + 10);
        }

    }

    public String toString() {
        return Messages.get("showDataNoHtml");
    }

}
