/*
 * Map tool that builds a virtual run from two positions and then names it. addRun creates the run
 * with zero heights, marks it unfinished and adds it to the map's event sink. updateEnd moves the
 * tracked end point while it is open, and editRunName ends it. While a run is open, drawLayer
 * prints its name, length and width.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.JOptionPane;

public final class VirtualRunTool extends ToolBase
{
    /**
     * Geo point taken from the run's end in addRun; updateEnd writes into it, so it must follow
     * addRun.
     */
    private GeoPoint pointTracker = null;
    private VirtualRun currentRun = null;

    public VirtualRunTool( MapView view )
    {
        super( view );
    }

    @Override
    public final String toString()
    {
        return Messages.getString( "addVirtualRun" );
    }

    @Override
    public final String getFirstClickHint()
    {
        return Messages.getString( "addDoorClick1" );
    }

    @Override
    public final String getSecondClickHint()
    {
        return Messages.getString( "addDoorClick2" );
    }

    @Override
    public final void addRun( double lat1, double lon1, double lat2, double lon2 )
    {
        currentRun = new VirtualRun(
            mapView.projection.createPoint( lat1, lon1,0 ),
            mapView.projection.createPoint( lat2, lon2,0 ) );
        currentRun.setFinished( false );
        pointTracker = mapView.projection.toGeoPoint( currentRun.end );
        mapView.eventSink.addEvent( currentRun );
    }

    @Override
    public final void updateEnd( double lat, double lon )
    {
        // Anchor takes longitude before latitude.
        pointTracker.setTo( mapView.projection.toGeoPoint( new Anchor( lon, lat, 0 ) ) );
    }
    @Override
    public final void editRunName()
    {
        super.editRunName();
        if (currentRun == null)
        {
            return;
        }
        // Cancel (null) or empty input keeps the old name. Either way the run is marked finished
        // and currentRun is cleared, which stops drawLayer showing its info.
        String name = JOptionPane.showInputDialog( null, Messages.getString( "newName" ), currentRun.name );
        if (name != null && name.length() > 0)
        {
            currentRun.name = name;
        }
        mapView.repaint();
        currentRun.setFinished( true );
        currentRun = null;
    }
    public static void drawRunInfo( Graphics2D g, VirtualRun run )
    {
        if (run == null)
        {
            return;
        }
        // Three lines of text at fixed positions, 10 px from the left and 20 px apart.
        g.setFont( new Font( "arial", Font.PLAIN, 18 ) );

        g.drawString( "Name=" + run.name, 10, 50 );
        g.drawString( "Length=" + Formats.lengthFormat.format( run.length ), 10, 70 );
        g.drawString( "Width=" + Formats.lengthFormat.format( run.width ), 10, 90 );
    }
    @Override
    public final void drawLayer( Graphics2D g, Dimension screenSize, MapView view )
    {
        super.drawLayer( g, screenSize, view );
        drawRunInfo( g, currentRun );
    }
    @Override
    public final String getDefaultHint()
    {
        return "";
    }
}
