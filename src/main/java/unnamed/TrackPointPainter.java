package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Paints the marker of a proximity tracker: its node, green when visible
 * and red otherwise, filled when in range or visible, and its label.
 */
public final class TrackPointPainter implements Painter {
    private ProximityTracker tracker;

    public TrackPointPainter(final ProximityTracker tracker) {
        this.tracker = tracker;
    }

    public final void paint(
        Graphics2D g, Dimension size, MapView view, ViewState state) {
        final GeoPoint point = tracker.position;
        // A point counts as visible only if the view state is visible overall and at this point.
        final boolean visible = state.isVisible() && state.isVisible(point);
        // Painting also updates the tracker, enabling it exactly when its point was visible at the
        // last paint.
        tracker.enabled = visible;

        final double radius = 4.0; //radius of drawn node;

        //node outline
        g.setColor(visible ? Color.GREEN : Color.RED);
        // The size 8 is twice the radius, so the oval is centred on the point; changing radius
        // alone would move it off centre.
        g.drawOval((int) (view.toScreenX(point.getX(), point.getY()) - radius),
                   (int) (view.toScreenY(point.getX(), point.getY()) - radius),
                   8,
                   8);

        if (tracker.inRange || visible) {
            //translucent green filled node
            g.setComposite(Paints.TRANSLUCENT);
            g.setColor(Color.GREEN);
            g.fillOval((int) (view.toScreenX(point.getX(), point.getY()) - radius),
                       (int) (view.toScreenY(point.getX(), point.getY()) - radius),
                       8,
                       8);
            // Opaque drawing is restored so the label and its line are not translucent.
            g.setComposite(Paints.OPAQUE);
        }

        //label, upper right of the node, with a line to the node
        g.setStroke(Paints.MARKER_STROKE);
        g.setColor(visible ? Color.GREEN : Color.BLACK);
        g.setStroke(Paints.LABEL_STROKE);
        // The label sits 15 px right of and 15 px above the node, with a line back to a point 3 px
        // right and 3 px up from its centre.
        g.drawString(tracker.series.label,
                     view.toScreenX(point.getX(), point.getY()) + 15,
                     view.toScreenY(point.getX(), point.getY()) - 15);
        g.drawLine(view.toScreenX(point.getX(), point.getY()) + 15,
                   view.toScreenY(point.getX(), point.getY()) - 15,
                   view.toScreenX(point.getX(), point.getY()) + 3,
                   view.toScreenY(point.getX(), point.getY()) - 3);
    }

    public final Object getSeries() {
        return tracker.series;
    }

    public final ViewState getFilter() {
        return null;
    }

    public final int getPriority() {
        return 1000;
    }
}
