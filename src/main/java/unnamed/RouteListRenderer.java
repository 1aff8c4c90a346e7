/*
 * Draws each RouteList cell as a new LabelPanel built from the entry, the selection flag and this
 * renderer, which carries public 14-point Serif fonts and two background colours.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cell renderer for the entries of a RouteList, with its fonts and colors.
 */
public final class RouteListRenderer implements ListCellRenderer {
    public final Font plainFont = new Font("Serif", Font.PLAIN, 14);
    public final Font italicFont = new Font("Serif", Font.ITALIC, 14);
    public final Font boldFont = new Font("Serif", Font.BOLD, 14);
    public final Color background = new Color(0xF0, 0xF0, 0xFF),
                       selectedBackground = new Color(0xD2, 0xD2, 0xFF);

    public RouteListRenderer(final RouteList routeList) {
    }

    public final Component getListCellRendererComponent(
        JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // value must be a TrackEntry or the cast throws; index and focus are ignored.
        return new LabelPanel(this, (TrackEntry) value, isSelected);
    }
}
