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

    public final void onClick()
    {}

    public final void pan(double fromX,double fromY)
    {
        this.panning=true;
        
        // Distance en pixel
        int deltaX=this.view.currentX-this.view.previousX;
        int deltaY=this.view.currentY-this.view.previousY;
        
        // Converti en canvas
        double cvDeltaX=(deltaX*this.view.cosAngle+deltaY*this.view.sinAngle)*this.view.scale;
        double cvDeltaY=(-deltaX*this.view.sinAngle+deltaY*this.view.cosAngle)*this.view.scale;
        
        // Deplace le centre de la vue
        this.view.center.move(-cvDeltaX,cvDeltaY);
        this.view.repaint();
    }

    public final void onDragStart()
    {
        this.panning=true;
        this.view.repaint();
    }
    
    public final void onDragEnd()
    {
        this.panning=false;
        this.view.repaint();
    }
    
    public final void paint(Graphics2D G,Dimension canvasSize,MapView map)
    {
        super.paint(G,canvasSize,map);
        // Simple crux to show it's panning
        if (this.panning)
        {
            // Draws half-transparent red crosshairs through the centre while a drag is in
            // progress.
            G.setColor(new Color(200,0,0,120));
            G.drawLine(0,(int)canvasSize.getHeight()/2,(int)canvasSize.getWidth(),(int)canvasSize.getHeight()/2);

            G.drawLine((int)canvasSize.getWidth()/2,0,(int)canvasSize.getWidth()/2,(int)canvasSize.getHeight());
        }
    }
    public final String toString()
    {
        return Messages.getString("landscapeNoHtml");
    }
}
