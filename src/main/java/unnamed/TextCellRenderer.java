/*
 * Draws each list entry, which must be a Track, as a new panel filled with the list's selection or
 * normal background and showing the track name in the track's color in a shared 18-point serif
 * font.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public final class TextCellRenderer implements ListCellRenderer
{
    public static final Font FONT= new Font("Serif",Font.PLAIN,18);

    public TextCellRenderer()
    {
    }
    
    // Interface ListCellRenderer
    public final Component getListCellRendererComponent(JList list,Object value,
            int index,boolean selected,boolean hasFocus)
    {
        // Any item that is not a Track makes this cast throw a ClassCastException.
        final Track track=(Track)value;
        
        return new JPanel()
        {
            public final Dimension getPreferredSize()
            {
                FontMetrics metrics=getFontMetrics(FONT);
                
                // The width is fixed at 100 and the height is one line of FONT.
                return new Dimension(100,metrics.getHeight());
            }            
            public final void paintComponent(Graphics graphics)
            {
                FontMetrics metrics=graphics.getFontMetrics(FONT);
                
                // Fond
                graphics.setColor(selected?list.getSelectionBackground():list.getBackground());
                graphics.fillRect(0,0,getWidth(),getHeight());
                
                // Nom de la trace
                graphics.setColor(track.color);
                graphics.setFont(FONT);
                // The baseline sits at the font ascent so the text starts at the panel's top edge.
                graphics.drawString(track.name,0,metrics.getAscent());
            }
        };
    }
}
