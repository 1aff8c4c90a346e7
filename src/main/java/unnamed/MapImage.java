/*
 * Holds an image placed on the map by x, y, width, height and two anchors, and reports every
 * change to its listeners. Each setter fires a change event, and changes from either anchor are
 * passed on through stateChanged. describe writes the state out as newline-separated text.
 */
package unnamed;

import javax.swing.event.ChangeListener;

public final class MapImage extends Broadcaster implements Positioned,ChangeListener
{
    // Donnees fixes
    private java.io.File file;
    public javax.swing.ImageIcon image;

    // Position sur la carte
    public Anchor start=null,end=null;
    public double x,y,width,height;

    public String label=null;

    // Constructeur du fichier
    public MapImage(java.io.File file,double x,double y,double width,double height,Anchor start,Anchor end,int center2)
    {
        // The icon is loaded from the file's absolute path before the main constructor runs.
        this(file,new javax.swing.ImageIcon(file.getAbsolutePath()),x,y,width,height,start,end,center2);        
    }

    public MapImage(java.io.File file,javax.swing.ImageIcon image,double x,double y,double width,double height,Anchor start,Anchor end,int center2)
    {
        this.file=file;
        this.image=image;

        this.setX(x);
        this.setY(y);
        this.setWidth(width);
        this.setHeight(height);
        this.start=start;
        this.end=end;

        // Both anchors must be non-null here, and describe reads them as well.
        this.start.addChangeListener(this);
        this.end.addChangeListener(this);
    }
    
    public MapImage(java.net.URL fileURL,double x,double y,double width,double height,Anchor start,Anchor end,int center2)
    {
        // No file is kept, so describe leaves out the file-name line.
        this(null,new javax.swing.ImageIcon(fileURL),x,y,width,height,start,end,center2);
    }

    public final String channel()
    {
        return "map";
    }

    public final void setX(double x)
    {
        this.x=x;
        fireStateChanged();
    }
    public final void setY(double y)
    {
        this.y=y;
        fireStateChanged();
    }
    public final void setWidth(double width)
    {
        this.width=width;
        fireStateChanged();
    }
    public final void setHeight(double height)
    {
        this.height=height;
        fireStateChanged();
    }
    public final void stateChanged(javax.swing.event.ChangeEvent event)
    {
        fireStateChanged();
    }

    public final String describe(String label)
    {
        String text="";
        String newline="\n";
        
        if (this.file!=null) text=this.file.getName()+newline;
        
        if (label!=null) text+=label+newline;
        
        // Example: file a.png, label null and x 1.0 start the text with a.png and then 1.0, each
        // ended by a newline; the anchors' own text follows the four numbers.
        text+=""+this.x+newline;
        text+=this.y+newline;
        text+=this.width+newline;
        text+=this.height+newline;
        
        text+=this.start.toText();
        text+=this.end.toText();
        
        return text;
    }
    
    public final String getDescription()
    {
        return this.describe(null);
    }
}
