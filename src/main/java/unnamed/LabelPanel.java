/*
 * Paints one TrackEntry as a fixed-size row with a background and text style chosen from the
 * entry's highlight state and the row's selection. The style set supplies the fonts and colours,
 * and the entry supplies its text and text colour.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public final class LabelPanel extends JPanel
{
    private final   TrackEntry    label;
    private final   boolean     selected;
    private final   RouteListRenderer       styles;
    
    
    public LabelPanel( RouteListRenderer styles, TrackEntry label, boolean selected )
    {
        this.styles     = styles;
        this.label      = label;
        this.selected   = selected;
    }
    
    public void paintComponent( Graphics g )
    {
        FontMetrics fm=g.getFontMetrics( styles.plainFont );
        // A highlighted, selected entry gets selectedBackground and a highlighted, unselected one
        // gets background; a non-highlighted entry is white whether selected or not.
        g.setColor( label.isHighlighted()
        ? selected
        ? styles.selectedBackground
        : styles.background
        : Color.WHITE );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        g.setColor( label.textColor );
        g.setFont( label.isHighlighted()
        ? styles.boldFont
        : styles.plainFont );
        // The baseline sits at the plain font's ascent, so the text's top meets the panel's top
        // edge.
        g.drawString( label.getText(), 0, fm.getAscent() );
    }
    
    public Dimension getPreferredSize()
    {
        Graphics g=getGraphics();
        if (g!=null) g.dispose();
        // The size is fixed at 100 by 15 whatever the text length.
        return new Dimension( 100,  15);
    }
}
