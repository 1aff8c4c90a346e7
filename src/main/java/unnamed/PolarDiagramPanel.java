/*
 * Draws a polar diagram of each track's speed against heading. It reads one of three per-track
 * histograms, chosen by the source number: 0 uses compassHistogram, 1 nmeaHistogram and 2
 * windProviderHistogram. drawGrid turns gridPitch, which updateScale sets from the slider, into
 * factor, the pixels per knot that drawData and drawVector then use to plot histogram averages,
 * maxima and the cursor point. The selected heading rotates the plot; it comes from the heading
 * view through stateChanged, or for source 2 from the wind model in drawVector. Checkboxes switch
 * layers and the Doppler speed option, and mouse moves report a folded 0 to 180 degree hover
 * angle.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class PolarDiagramPanel
    extends TrackChartPanel
    implements
    ActionListener,
    ChangeListener,
    MouseListener,
    MouseMotionListener,
    Refreshable
{
    /**
     * Picks both the histogram and the title suffix: 0 compass, 1 NMEA, 2 wind providers.
     */
    private int source;
    private final JCheckBox showAveragesSelector;
    private final JCheckBox showVMGSelector;
    private final JCheckBox showFreqSelector;
    private final JCheckBox showDoppler;
    /**
     * mouseX, mouseY and the offsets below are the last pointer position and its offset from the
     * component's center, as set by mouseMoved.
     */
    private int mouseX = 0;
    private int mouseY = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean mouseOver = false;
    /**
     * Hover angle in radians, folded into 0 to pi and measured from straight up on screen.
     */
    private double mouseAngle = 0;
    /**
     * Pixels per knot. Each drawGrid call recomputes it, and drawData and drawVector read the
     * latest value; 5 holds only until the first grid is drawn.
     */
    private double factor = 5;
    /**
     * Knots covered by half the shorter chart edge, so a smaller pitch zooms in.
     */
    private double gridPitch = 30.0;
    private static final float dashes[] =
        { 3.f, 3.f };
    private static final BasicStroke dashedStroke =
        new BasicStroke( 1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, dashes, 0.0f );
    private static final BasicStroke thickStroke =
        new BasicStroke( 2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND );
    private HeadingSource headingSource;
    /**
     * Reference heading in degrees that drawVector subtracts from track directions and that
     * rotates the source 0 plot.
     */
    private double selectedHeading;
    private boolean showMaxima = true;
    private boolean showSpeed = true;
    private boolean showFreq = false;
    /**
     * Mirrors the doppler checkbox and the dopplerInPolars preference; it is passed to tp.speed
     * and to each histogram's useAlternate flag.
     */
    private boolean useAlternate = false;

    public PolarDiagramPanel( AppContext context, RaceModel raceModel, ChartView view, int source, LayoutModel layout )
    {
        super( context, raceModel, view );
        this.source = source;
        // Recomputes gridPitch right after setting the slider, so the first drawGrid uses the
        // value for 50 rather than the field's default of 30.
        scaleSlider.setValue( 50 );
        updateScale();
        headingSource = raceModel.headingView;
        headingSource.attachView( this );
        headingSource.addChangeListener( this );
        showDoppler = new JCheckBox( "doppler", useAlternate );
        showDoppler.setOpaque( false );
        showVMGSelector = new JCheckBox( "maxima", showMaxima );
        showVMGSelector.setOpaque( false );
        showAveragesSelector = new JCheckBox( "averages", showSpeed );
        showAveragesSelector.setOpaque( false );
        showFreqSelector = new JCheckBox( "Freq", showFreq );
        showFreqSelector.setOpaque( false );
        JPanel selectors = new JPanel();
        // Four rows, one per checkbox.
        selectors.setLayout( new GridLayout( 4, 1 ) );
        showDoppler.addActionListener( this );
        // The checkbox and the flag read the same preference, so they start in agreement.
        // setSelected fires no ActionEvent, so actionPerformed does not run here and no histogram
        // is recomputed at construction.
        showDoppler.setSelected( MainWindow.prefs.getBoolean( "dopplerInPolars", false ) );
        useAlternate = MainWindow.prefs.getBoolean( "dopplerInPolars", false );
        showAveragesSelector.addActionListener( this );
        showVMGSelector.addActionListener( this );
        showFreqSelector.addActionListener( this );
        selectors.add( showDoppler );
        selectors.add( showVMGSelector );
        selectors.add( showAveragesSelector );
        selectors.add( showFreqSelector );
        selectors.setOpaque( false );
        setControlRows( 3 );
        addControl( selectors, 3, 1 );
        addMouseMotionListener( this );
        addMouseListener( this );
        // source 2: data from the wind providers
        if (source == 2)
            raceModel.addListener( this );
    }

    public final void updateScale()
    {
        // The product and division are integer arithmetic and truncate before the result becomes a
        // double. The slider at its maximum gives 3 and at its minimum 33; with a 0 to 100 range
        // and value 50, 30 * 50 / 100 = 15, so gridPitch is 18.
        gridPitch = 3 + 30
                   * (scaleSlider.getMaximum() - scaleSlider.getValue())
                   / (scaleSlider.getMaximum() - scaleSlider.getMinimum());
        super.updateScale();
    }

    @Override
    public final void registerWith( Track track )
    {
        // Only the wind provider histogram is configured here: it gets the current Doppler choice
        // and the context's wind model, then refreshes. Every source registers for track change
        // events.
        if (source == 2)
        {
            track.windProviderHistogram.useAlternate = useAlternate;
            track.windProviderHistogram.setModel( context.windModel );
            track.windProviderHistogram.refresh();
        }
        track.addChangeListener( this );
    }

    @Override
    public final void drawGrid( Graphics2D g )
    {
        // The edge is clamped to at least 70 px so tiny panels still get a scale, and shortestEdge
        // / 2 is integer division. For a 400 x 300 chart with gridPitch 18, factor is 150 / 18 ≈
        // 8.33 px per knot.
        int shortestEdge = Math.min( chartWidth, chartHeight );
        shortestEdge = Math.max( shortestEdge, 70 );
        factor = (shortestEdge / 2) / gridPitch;
        // Bearing ticks sit on a circle at 90% of half the shorter edge, independent of the speed
        // scale.
        float radius = ((shortestEdge / 2) * 0.90f);
        g.setStroke( new BasicStroke( 1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
        g.setColor( Color.blue );
        for (int a = 0; a < 360; a += 10)
        {
            // Bearing a runs clockwise from the top: the math angle is 90 - a, and y is negated
            // below because screen y grows downward. For example, a = 90 puts a tick on the right.
            double angle = ((90 - a) / 180.0) * Math.PI;
            double cr = Math.cos( angle );
            double sr = Math.sin( angle );
            float step = 4.0f;
            // Every 30 degrees except the four axes gets a 16 px tick and a label. Labels above
            // 180 show 360 - a, so 210 reads 150 and both sides count 0 to 180 away from the top.
            if (a % 30 == 0 && a != 0 && a != 90 && a != 180 && a != 270)
            {
                step = 16.0f;
                g.drawString(
                    "" + ((a > 180) ? 360 - a : a),
                    (float)(chartWidth / 2 + (radius * cr)),
                    (float)(chartHeight / 2 - (radius * sr)) );
            }
            g.draw(
                new Line2D.Double(
                    chartWidth / 2 + (radius * cr),
                    chartHeight / 2 - (radius * sr),
                    chartWidth / 2 + ((radius - step) * cr),
                    chartHeight / 2 - ((radius - step) * sr) ) );
        }
        // Speed rings are drawn every 5 knots out to half the longer edge, each labeled on all
        // four axes. With factor 8.33 and a 400 px width the limit is 24, giving rings at 5, 10,
        // 15 and 20.
        for (int r = 5; r <= Math.max( chartHeight, chartWidth ) / 2 / factor; r += 5)
        {
            g.setColor( Color.lightGray );
            g.draw(
                new Ellipse2D.Double( chartWidth / 2 - r * factor, chartHeight / 2 - r * factor, factor * r * 2, factor * r * 2 ) );
            g.setColor( Color.black );
            g.drawString( "" + r, chartWidth / 2, (float)(chartHeight / 2 - r * factor) );
            g.drawString( "" + r, chartWidth / 2, (float)(chartHeight / 2 + r * factor) );
            g.drawString( "" + r, (float)(chartWidth / 2 - r * factor), chartHeight / 2 );
            g.drawString( "" + r, (float)(chartWidth / 2 + r * factor), chartHeight / 2 );
        }
        g.setColor( Color.lightGray );
        g.draw( new Line2D.Double( 0, chartHeight / 2, chartWidth, chartHeight / 2 ) );
        g.draw( new Line2D.Double( chartWidth / 2, 0, chartWidth / 2, chartHeight ) );
        g.setColor( Color.black );
        g.setStroke( Paints.defaultStroke );
        // Legend: the solid square stands for the speed marker and the dashed square for its
        // projection, matching the squares drawVector draws.
        g.drawRect( 5, 20, 10, 10 );
        g.setStroke( dashedStroke );
        g.drawRect( 5, 35, 10, 10 );
        g.setStroke( new BasicStroke( 1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );
        g.drawString( "Speed", 25, 30 );
        g.drawString( "VMG", 25, 45 );
        String title = "POLAR";
        String suffix = "";
        // Source 0 keeps the plain title.
        if (source == 2)
        {
            suffix = " From Wind Providers";
        }
        if (source == 1)
        {
            suffix = " From NMEA";
        }
        title = title + suffix;
        g.setFont( Paints.titleFont );
        g.setColor( Color.BLUE );
        g.setComposite( Paints.titleComposite );
        // The title is centered horizontally just below the middle, drawn with titleComposite,
        // after which the default font and composite are restored.
        g.drawString(title, chartWidth / 2 - g.getFontMetrics().stringWidth( title ) / 2, (chartHeight / 2 - 5 + g.getFontMetrics().getHeight() ));
        g.setFont( Paints.defaultFont );
        g.setComposite( Paints.defaultComposite );
    }

    @Override
    public final void drawData( Graphics2D g, Track track )
    {
        // Nothing is drawn until the wind model is ready; drawVector makes the same check.
        if (!context.windModel.isReady())
        {
            return;
        }
        WindDirectionHistogram sourceHistogram = null;
        switch (source)
        {
            case 0:
                sourceHistogram = track.compassHistogram;
                break;
            case 2:
                sourceHistogram = track.windProviderHistogram;
                break;
            case 1:
                sourceHistogram = track.nmeaHistogram;
                break;
        }
        // For source 0, bin a lands in the same screen direction that drawVector gives a heading
        // of a, namely a - selectedHeading degrees clockwise from the right-hand axis. The fixed
        // 90 used by other sources puts bin 0 on the right and bin 90 straight down.
        double currentCorrection = 90;
        if (source == 0)
        {
            currentCorrection = 90 - selectedHeading;
        }
        else
        {
            currentCorrection = 90;
        }
        g.setStroke( Paints.defaultStroke );
        g.setColor( track.color );
        GeneralPath averages = new GeneralPath();
        GeneralPath averagesProjection = new GeneralPath();
        GeneralPath vmg = new GeneralPath();
        GeneralPath vmgProjection = new GeneralPath();
        averages.moveTo( this.chartWidth / 2f, this.chartHeight / 2f );
        averagesProjection.moveTo( this.chartWidth / 2f, this.chartHeight / 2f );
        vmg.moveTo( this.chartWidth / 2f, this.chartHeight / 2f );
        vmgProjection.moveTo( this.chartWidth / 2f, this.chartHeight / 2f );
        if (showSpeed)
        {
            double pX = this.chartWidth / 2;
            double pY = this.chartHeight / 2;
            // Steps of 3, so only bins 0, 3, ..., 357 are read, giving 120 points.
            for (int a = 0; a < 360; a+=3)
            {
                double degrees = a + currentCorrection;
                // Wraps degrees into 0 to 360; for example a correction of 90 - 350 = -260 with a
                // = 0 becomes 100.
                if (degrees > 360)
                {
                    degrees -= 360;
                }
                if (degrees < 0)
                {
                    degrees += 360.0;
                }
                double angle = (degrees / 180.0) * Math.PI;
                // m/s to knots
                double r = sourceHistogram.averages[a] * LayoutModel.KNOTS
                        * factor;
                // The radius is scaled by |cos(angle)|, the share along the vertical screen axis.
                // With correction 90, bin 0 lies on the right with rp = 0, and bin 90 lies
                // straight down with rp = r.
                double rp =
                    Math.abs(
                        sourceHistogram.averages[a]
                        * LayoutModel.KNOTS
                        * factor
                            * Math.cos( angle ) );
                // Bins at zero or below add neither a segment nor a path point, so the next drawn
                // point joins the last one across the gap.
                if (r > 0)
                {
                    // This works out to sin(angle) * r to the right of center and cos(angle) * r
                    // above it.
                    double pnX = -Math.cos( angle + Math.PI / 2 ) * r + this.chartWidth / 2;
                    double pnY = -Math.sin( angle + Math.PI / 2 ) * r + this.chartHeight / 2;
                    // Frequency mode fades each segment by how often its bin was seen: counts 5
                    // against maxCount 20 draws at 25% opacity.
                    if (showFreq)
                    {
                        g.setComposite(
                            AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER,
                                (float)sourceHistogram.counts[a] / sourceHistogram.maxCount ) );
                        g.setStroke( Paints.frequencyStroke );
                    }
                    else
                    {
                        g.setComposite( Paints.defaultComposite );
                        g.setStroke( Paints.defaultStroke );
                    }
                    // pX starts at the center, so skipping a = 0 avoids a spoke from there. If bin
                    // 0 is empty, the first drawn segment still starts at the center.
                    if (a != 0)
                    {
                        g.draw( new Line2D.Double( pX, pY, pnX, pnY ) );
                    }
                    pX = pnX;
                    pY = pnY;
                    // The paths already begin at the center from the moveTo calls above. Bin 0
                    // moves that start to its own point, later bins add lines, and closePath joins
                    // the end back to the start.
                    if (a == 0)
                    {
                        averages.moveTo(
                            (float)(-Math.cos( angle + Math.PI / 2 ) * r + this.chartWidth / 2),
                            (float)(-Math.sin( angle + Math.PI / 2 ) * r + this.chartHeight / 2) );
                        averagesProjection.moveTo(
                            (float)(-Math.cos( angle + Math.PI / 2 ) * rp + this.chartWidth / 2),
                            (float)(-Math.sin( angle + Math.PI / 2 ) * rp + this.chartHeight / 2) );
                    }
                    else
                    {
                        averages.lineTo(
                            (float)(-Math.cos( angle + Math.PI / 2 ) * r + this.chartWidth / 2),
                            (float)(-Math.sin( angle + Math.PI / 2 ) * r + this.chartHeight / 2) );
                        averagesProjection.lineTo(
                            (float)(-Math.cos( angle + Math.PI / 2 ) * rp + this.chartWidth / 2),
                            (float)(-Math.sin( angle + Math.PI / 2 ) * rp + this.chartHeight / 2) );
                    }
                }
            }
            averages.closePath();
            averagesProjection.closePath();
            // The projection outline is drawn opaque, then the speed shape is filled at 13% alpha
            // so the grid stays visible beneath it.
            g.setStroke( Paints.projectionStroke );
            g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC ) );
            g.draw( averagesProjection );
            g.setStroke( thickStroke );
            g.setComposite(
                AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.13f ) );
            g.fill( averages );
            g.setStroke( Paints.defaultStroke );
            g.setComposite( Paints.defaultComposite );
        }
        if (showMaxima)
        {
            // Same walk as the averages, but over maxima, and the projection outline uses the
            // dashed stroke.
            g.setStroke( Paints.boldStroke );
            double pX = this.chartWidth / 2;
            double pY = this.chartHeight / 2;
            for (int a = 0; a < 360; a+=3)
            {
                double degrees = a + currentCorrection;
                if (degrees > 360)
                {
                    degrees -= 360;
                }
                if (degrees < 0)
                {
                    degrees += 360.0;
                }
                double angle = (degrees / 180.0) * Math.PI;
                double r = sourceHistogram.maxima[a] * LayoutModel.KNOTS
                        * factor;
                double rp =
                    Math.abs(
                        sourceHistogram.maxima[a]
                        * LayoutModel.KNOTS
                        * factor
                            * Math.cos( angle ) );
                if (r > 0)
                {
                    double pnX = -Math.cos( angle + Math.PI / 2 ) * r + this.chartWidth / 2;
                    double pnY = -Math.sin( angle + Math.PI / 2 ) * r + this.chartHeight / 2;
                    if (showFreq)
                    {
                        g.setComposite(
                            AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER,
                                (float)sourceHistogram.counts[a] / sourceHistogram.maxCount ) );
                        g.setStroke( Paints.frequencyStroke );
                    }
                    else
                    {
                        g.setComposite( Paints.defaultComposite );
                        g.setStroke( Paints.defaultStroke );
                    }
                    if (a != 0)
                    {
                        g.draw( new Line2D.Double( pX, pY, pnX, pnY ) );
                    }
                    pX = pnX;
                    pY = pnY;
                    if (a == 0)
                    {
                        vmg.moveTo(
                            (float)(-Math.cos( angle + Math.PI / 2 ) * r + this.chartWidth / 2),
                            (float)(-Math.sin( angle + Math.PI / 2 ) * r + this.chartHeight / 2) );
                        vmgProjection.moveTo(
                            (float)(-Math.cos( angle + Math.PI / 2 ) * rp + this.chartWidth / 2),
                            (float)(-Math.sin( angle + Math.PI / 2 ) * rp + this.chartHeight / 2) );
                    }
                    else
                    {
                        vmg.lineTo(
                            (float)(-Math.cos( angle + Math.PI / 2 ) * r + this.chartWidth / 2),
                            (float)(-Math.sin( angle + Math.PI / 2 ) * r + this.chartHeight / 2) );
                        vmgProjection.lineTo(
                            (float)(-Math.cos( angle + Math.PI / 2 ) * rp + this.chartWidth / 2),
                            (float)(-Math.sin( angle + Math.PI / 2 ) * rp + this.chartHeight / 2) );
                    }
                }
            }
            vmg.closePath();
            vmgProjection.closePath();
            g.setStroke( dashedStroke );
            g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC ) );
            g.draw( vmgProjection );
            g.setStroke( thickStroke );
            g.setComposite(
                AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.13f ) );
            g.fill( vmg );
            g.setComposite( Paints.defaultComposite );
            g.setStroke( Paints.defaultStroke );
        }
    }

    @Override
    public final void drawVector( Graphics2D g, Track track )
    {
        if (!context.windModel.isReady())
        {
            return;
        }
        // Moves the cursor to the clock's time; tp is the track point at that cursor.
        updateCursor(  track, clock.getCursorTime().getTime() );
        TrackPoint tp = track.getPoint( cursor );
        double direction =0;
        double speed = 0;
        switch (source)
        {
            // selectedHeading keeps this wind direction until the heading view fires stateChanged
            // again.
            case 2:
                // wind direction at this point, then the same direction as the compass source
                selectedHeading = context.windModel.expectedDirection( tp.latitude, tp.longitude, clock.getCursorTime().getTime() );
            case 0:
                direction = tp.heading;
                break;
            case 1:
                direction = tp.magneticHeading;
                break;
        }
        // useAlternate selects which speed the point reports, and KNOTS converts it to the chart's
        // unit.
        speed = tp.speed(useAlternate) * LayoutModel.KNOTS;
        g.setStroke( Paints.boldStroke );
        //get the correct direction.
        double directionRad = Math.toRadians( source == 1
                                            ? 270 - direction
                                            : (direction - selectedHeading) );

        g.setColor( track.color );
        // The vector is speed * factor px long from the center, and a solid 10 px square is
        // centered on its tip.
        g.draw(
            new Line2D.Double(
                chartWidth / 2, chartHeight / 2, chartWidth / 2 + speed * Math.cos( (directionRad) ) * factor, chartHeight / 2 + speed * Math.sin( (directionRad) )
                    * factor ) );
        g.setColor( Color.black );
        g.draw(
            new Rectangle2D.Double(
                chartWidth / 2 + speed * Math.cos( (directionRad) ) * factor - 5, chartHeight / 2 + speed * Math.sin( (directionRad) )
                    * factor - 5, 10, 10 ) );
        g.setStroke( dashedStroke );
        // The dashed square sits on the same ray at speed * |sin|, the vertical share. Pointing
        // straight down it matches the tip; on the horizontal axis it collapses onto the center.
        g.draw(
            new Rectangle2D.Double(
                chartWidth / 2 + speed * Math.abs( Math.sin( directionRad ) ) * Math.cos( (directionRad) ) * factor - 5, chartHeight / 2 + speed
                    * Math.abs( Math.sin( directionRad ) ) * Math.sin( (directionRad) ) * factor - 5, 10, 10 ) );
        g.setStroke( Paints.defaultStroke );
    }

    @Override
    public final void onItemsRemoved( ItemRangeEvent e )
    {
        // Removes index e.first on each pass because the list shifts left after every removal:
        // first 2 and last 4 remove index 2 three times, dropping old entries 2, 3 and 4.
        for (int a = e.first; a <= e.last; a++)
        {
            super.trackEntries.remove( e.first );
        }
        repaint();
    }

    @Override
    public final void onTracksAppeared( ItemRangeEvent e )
    {
    }
    @Override
    public final void onItemsChanged( ItemRangeEvent e )
    {
    }
    @Override
    public final void onItemsMoved( ItemRangeEvent e )
    {
    }
    @Override
    public final void stateChanged( ChangeEvent e )
    {
        super.stateChanged( e );
        // The heading view stores radians; other sources, such as tracks, only trigger the
        // repaint.
        if (e.getSource() == headingSource)
        {
            selectedHeading = Math.toDegrees( headingSource.heading );
        }
        repaint();
    }
    @Override
    public final void onRaceSelChanged( SelectionEvent e )
    {
    }
    @Override
    public final void onIdle()
    {
    }
    @Override
    public final void actionPerformed( ActionEvent e )
    {
        // The cast relies on only the four checkboxes registering this listener.
        JCheckBox clickedBox = (JCheckBox)e.getSource();
        if (clickedBox == showDoppler)
        {
            useAlternate = clickedBox.isSelected();
            MainWindow.prefs.putBoolean( "dopplerInPolars", useAlternate );
            // Toggling Doppler rebuilds the current source's histogram for every track with the
            // new setting.
            for (int a = 0; a < tracks.size(); a++)
            {
                Track track = (Track)tracks.get( a );
                WindDirectionHistogram histo = null;
                switch (source)
                {
                    case 0:
                        histo = track.compassHistogram;
                        break;
                    case 2:
                        histo = track.windProviderHistogram;
                        break;
                    case 1:
                        histo = track.nmeaHistogram;
                        break;
                }
                histo.useAlternate = clickedBox.isSelected();
                histo.recompute( true );
            }
            repaint();
        }
        if (clickedBox == showAveragesSelector)
        {
            showSpeed = clickedBox.isSelected();
        }
        if (clickedBox == showVMGSelector)
        {
            showMaxima = clickedBox.isSelected();
        }
        if (clickedBox == showFreqSelector)
        {
            showFreq = clickedBox.isSelected();
        }
        needsRedraw = true;
        repaint();
    }
    @Override
    public final void mouseClicked( MouseEvent e )
    {
    }
    @Override
    public final void mousePressed( MouseEvent e )
    {
    }
    @Override
    public final void mouseReleased( MouseEvent e )
    {
    }
    @Override
    public final void mouseEntered( MouseEvent e )
    {
        mouseOver = true;
    }
    @Override
    public final void mouseExited( MouseEvent e )
    {
        mouseOver = false;
        // Leaving the panel reports -1 instead of a bearing.
        context.setHoverAngle( -1 );
        repaint();
    }
    @Override
    public final void mouseDragged( MouseEvent e )
    {
    }
    @Override
    public final void mouseMoved( MouseEvent e )
    {
        mouseX = e.getX();
        mouseY = e.getY();
        // Offsets are taken from the component's center (getSize), not from chartWidth and
        // chartHeight.
        int sx = getSize().width / 2;
        int sy = getSize().height / 2;
        offsetX = mouseX - sx;
        offsetY = mouseY - sy;
        // A pointer exactly at the center is nudged to offsetX -1, so atan2 has a direction and
        // the distance in drawOverlay is never zero; that spot reads as 90.
        if (offsetX == 0 && offsetY == 0)
        {
            offsetX--;
        }
        // atan2(offsetX, offsetY) + pi lies in 0 to 2pi, measured from straight up, and values
        // over pi fold back so left and right mirror. Above the center: pi + pi = 2pi folds to 0.
        // Right: pi/2 + pi folds to pi/2, or 90. Below: 0 + pi gives 180.
        mouseAngle = Math.abs( Math.atan2( offsetX, offsetY ) + Math.PI );
        if (mouseAngle < 0)
        {
            mouseAngle += 2 * Math.PI;
        }
        if (mouseAngle > Math.PI)
        {
            mouseAngle = 2 * Math.PI - mouseAngle;
        }
        context.setHoverAngle( (int)Math.toDegrees( mouseAngle ) );
        repaint();
    }
    @Override
    public final void drawOverlay( Graphics2D g )
    {
        super.drawOverlay( g );
        if (mouseOver)
        {
            int dim = Math.min( getSize().height, getSize().width );
            int sx = getSize().width / 2;
            int sy = getSize().height / 2;
            // The pointer runs from the center along the mouse direction to half the shorter
            // component edge; the label at 80% of that shows mouseAngle in whole degrees.
            double d = Math.sqrt( offsetX * offsetX + offsetY * offsetY );
            double ex = sx + offsetX / d * (dim / 2);
            double ey = sy + offsetY / d * (dim / 2);
            double tx = sx + offsetX / d * (dim / 2) * 0.8;
            double ty = sy + offsetY / d * (dim / 2) * 0.8;
            g.setStroke( new BasicStroke( 1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );
            g.setColor( Color.BLUE );
            g.draw( new Line2D.Double( sx, sy, ex, ey ) );
            g.drawString( "" + (int)((mouseAngle / Math.PI) * 180), (float)tx, (float)ty );
            g.setColor( Color.BLACK );
        }
    }

    public final void refresh()
    {
        // Refreshes every track's wind provider histogram, whatever the source.
        for (int a = 0; a < tracks.size(); a++)
        {
            Track track = (Track)tracks.get( a );
            track.windProviderHistogram.refresh();
        }
    }
}
