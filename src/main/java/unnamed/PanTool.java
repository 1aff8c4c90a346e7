/*
 * Map tool that drags the view: move shifts the view center by the pointer's latest pixel step,
 * and while panning is set drawOverlay draws a translucent red cross through the canvas center.
 * cancel clears the flag and apply sets it, and each of them repaints.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public final class PanTool extends Tool
{
    private boolean panning=false;
    
    // Constructeur
    public PanTool(MapView view)
    {
        super(view);
        
    }

    public final void cursorMoved()
    {}

    public final void move(double x,double y)
    {
        this.panning=true;
        
        // Distance en pixel
        int deltaX=this.mapView.currentX-this.mapView.previousX;
        int deltaY=this.mapView.currentY-this.mapView.previousY;
        
        // Converti en canvas
        double cvDeltaX=(deltaX*this.mapView.cosAngle+deltaY*this.mapView.sinAngle)*this.mapView.scale;
        double cvDeltaY=(-deltaX*this.mapView.sinAngle+deltaY*this.mapView.cosAngle)*this.mapView.scale;
        
        // Deplace le centre de la vue
        this.mapView.center.move(-cvDeltaX,cvDeltaY);
        this.mapView.repaint();
    }

    public final void apply()
    {
        this.panning=true;
        this.mapView.repaint();
    }
    
    public final void cancel()
    {
        this.panning=false;
        this.mapView.repaint();
    }
    
    public final void drawOverlay(Graphics2D g,Dimension canvasSize,MapView map)
    {
        super.drawOverlay(g,canvasSize,map);
        // Simple crux to show it's panning
        if (this.panning)
        {
            g.setColor(new Color(200,0,0,120));
            g.drawLine(0,(int)canvasSize.getHeight()/2,(int)canvasSize.getWidth(),(int)canvasSize.getHeight()/2);

            g.drawLine((int)canvasSize.getWidth()/2,0,(int)canvasSize.getWidth()/2,(int)canvasSize.getHeight());
        }
    }
    public final String toString()
    {
        return Messages.getString("landscapeNoHtml");
    }
}
