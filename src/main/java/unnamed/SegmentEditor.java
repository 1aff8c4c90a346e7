/*
 * Hit-tests a pointer against six GeoPoints taken from a VirtualRun through a Projection and moves
 * whichever part was hit. hitTest stores the hit in hitPart and moveHandle acts on that value, so
 * hitTest must run before each drag. Changes reported by the shape are passed on to this object's
 * listeners.
 */
package unnamed;

import java.awt.geom.Line2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a VirtualRun through six handle points and works out which part a pointer touches.
 */
public final class SegmentEditor extends Broadcaster implements ChangeListener
{
    private Projection projection;
    public boolean dragging=false;
    
    // Points de liaison
    public VirtualRun shape;
    public GeoPoint start,handleA,handleB,end,handleAEnd,handleBEnd;
    /**
     * Starts as FIELD_NULL, so moveHandle does nothing until hitTest finds a part.
     */
    public int hitPart=FIELD_NULL;
    
    // Resultats d'un hit
    private static final int FIELD_START=0;
    private static final int FIELD_END=1;
    private static final int FIELD_WIDTH=2;
    private static final int FIELD_WHOLE=3;
    private static final int FIELD_NULL=4;
    
    
    public SegmentEditor(Projection projection,VirtualRun shape)
    {
        this.projection=projection;
        this.shape=shape;
        
        // Ecoute les changements de la forme
        this.shape.addChangeListener(this);
        
        // Puis appelle les creations
        this.start=this.toHandle(this.shape.start);
        this.handleA=this.toHandle(this.shape.handleA);
        this.handleB=this.toHandle(this.shape.handleB);
        this.end=this.toHandle(this.shape.end);
        this.handleAEnd=this.toHandle(this.shape.handleAEnd);
        this.handleBEnd=this.toHandle(this.shape.handleBEnd);
    }
    
    public final void stateChanged(ChangeEvent event)
    {
        this.fireStateChanged();
    }
    
    private GeoPoint toHandle(Anchor anchor)
    {
        return this.projection.toGeoPoint(anchor);
    }
    
    // Determine la partie touchee
    public final boolean hitTest(GeoPoint point,double tolerance)
    {
        // Each test below overwrites hitPart, so later tests win: the end beats the start, the
        // start beats the handle lines, and those beat the main segment.
        this.hitPart=FIELD_NULL;
        
        // Distance au segment principal
        double distance,localDistance,startDist,endDist,freeDist;
        distance=Line2D.ptSegDist(this.start.getX(),this.start.getY(),this.end.getX(),this.end.getY(),point.getX(),point.getY());
        if (distance<=tolerance) this.hitPart=FIELD_WHOLE;
        
        // Puis les manches
        startDist=Line2D.ptSegDist(this.handleA.getX(),this.handleA.getY(),this.handleAEnd.getX(),
                this.handleAEnd.getY(),point.getX(),point.getY());
        endDist=Line2D.ptSegDist(this.handleB.getX(),this.handleB.getY(),this.handleBEnd.getX(),
                this.handleBEnd.getY(),point.getX(),point.getY());
        
        // Puis detecte uniquement la
        freeDist=Math.min(startDist,endDist);
        // Handle lines need a closer pointer, strictly under a third of the tolerance: with
        // tolerance 9 a distance of 3 misses.
        if (freeDist<tolerance/3) this.hitPart=FIELD_WIDTH;
        
        // La distance avec le centre
        localDistance=distance(this.start,point);
        // Distance to the start point itself, not to a segment.
        if (localDistance<=tolerance) this.hitPart=FIELD_START;
        
        // Puis gere la fin
        localDistance=distance(this.end,point);
        if (localDistance<=tolerance) this.hitPart=FIELD_END;
        
        if (this.hitPart!=FIELD_NULL) return true;
        // Sinon pas de chemin
        return false;
    }
    
    //      Deplace la partie touchee
    public final void moveHandle(double x,double y,GeoPoint pointer,GeoPoint position)
    {
        // x and y give an offset, and position, when not null, gives an absolute target;
        // FIELD_NULL matches no case and leaves everything unchanged.
        switch (this.hitPart)
        {
            case FIELD_START:
                // Deplace
                if (position!=null) this.start.setTo(position);
                else this.start.move(x,y);
                break;
            case FIELD_END:
                // Idem
                if (position!=null) this.end.setTo(position);
                else this.end.move(x,y);
                break;
            case FIELD_WHOLE:
                // Deplace simplement
                this.start.move(x,y);
                this.end.move(x,y);
                break;
            // The width becomes twice the pointer's distance from the main segment, so a pointer 4
            // units away gives width 8; pointer must not be null in this case.
            case FIELD_WIDTH:
                // Cherche la distance avec le centre
                double distance=Line2D.ptSegDist(this.start.getX(),this.start.getY(),this.end.getX(),
                        this.end.getY(),pointer.getX(),pointer.getY());
                
                // Affecte
                this.shape.setWidth(distance*2);
                break;
        }
    }
    
    private static double distance(GeoPoint p1,GeoPoint p2)
    {
        // Geometrie directe
        return Geometry.distance(p1,p2);
    }
}
