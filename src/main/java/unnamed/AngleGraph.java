/*
 * Plots, for each track point, the absolute angle between the point's heading and the shared
 * heading source, on a fixed 0 to 180 scale with grid lines every 30. The graph listens to the
 * heading source. When that source fires, each track whose stored lastHeading differs from the
 * current heading goes through computeAngles, which writes relativeAngle, lateralRate and
 * cumulativeLateral into every point and the rate and cumulative extremes into the track. The
 * chart values are then recomputed, and on any event the chart is rebuilt.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

public final class AngleGraph extends AbstractTimeChart {

    private HeadingSource heading;

    public AngleGraph(AppContext context, RaceModel race, ChartView view) {
        super(context, race, view);
        // This is the channel's own items list object, not a copy.
        tracks = race.getChannel("track").items;
        heading = race.headingView;
        // Registering here is what lets stateChanged see heading changes and recompute angles.
        heading.addChangeListener(this);
    }

    public final int computeTickStep() {
        return 30;
    }

    public final void paintGrid(Graphics2D g2d) {
        g2d.setColor(Color.LIGHT_GRAY);
        // Grid indices pad one step past each end; with minValue 0, maxValue 180 and time scale 1,
        // i runs from -1 to 7, giving lines at -30 up to 210.
        int lowIndex = (int) (minValue / (30 * getTimeScale())) - 1;
        int highIndex = (int) (maxValue / (30 * getTimeScale())) + 1;
        double y;
        for (int i = lowIndex; i <= highIndex; i++) {
            y = toY(i * 30 * getTimeScale());
            // Index 3 is the 90 line when the time scale is 1, drawn in red to split the two
            // halves labelled below.
            if (i == 3) {
                g2d.setColor(Color.RED);
            } else {
                g2d.setColor(Color.GRAY);
            }
            g2d.draw(new Line2D.Double(0, y, plotWidth, y));
            // Labels show i * 30 without the time scale, while the line position includes it.
            g2d.drawString("" + i * 30, plotWidth / 2 + 2, (int) y);
        }
        g2d.setColor(Color.RED);
        Dimension dimension = getSize();
        int width = dimension.width;
        int height = dimension.height;
        // Both captions sit at fixed fractions of the component size, not at grid values.
        g2d.drawString("DOWNWIND", width / 2 - 100, height / 4 + 8);
        g2d.drawString("UPWIND", width / 2 - 100, 3 * height / 4);
    }

    public final double valueAt(Track track, int index) {
        return Math.abs(track.pointAt(index).relativeAngle);
    }
    public final double getHighValue(Track track) {
        return 180.0;
    }
    public final double getLowValue(Track track) {
        return 0.0;
    }
    public final String getLabel() {
        return Messages.get("AngleGraph");
    }
    private ArrayList tracks;

    public final void stateChanged(ChangeEvent event) {
        super.stateChanged(event);
        // Guards events that arrive before the constructor has assigned tracks.
        if (tracks == null) {
            return;
        }
        if (event.getSource() == heading) {
            for (int i = 0; i < tracks.size(); i++) {
                // A track whose angles were already computed for this exact heading is skipped,
                // because computeAngles stores lastHeading at its end.
                if (((Track) tracks.get(i)).lastHeading != heading.heading) {
                    computeAngles((Track) tracks.get(i));
                }
            }
            recomputeValues();
        }
        rebuild();
    }

    /**
     * recalcule pour chaque point l'angle au vent et la derive laterale,
     * puis les extremes du track
     */
    private void computeAngles(Track track) {
        double angle;
        double minRate = 0.0;
        double maxRate = 0.0;
        double cumulativeLateral = 0.0;
        double minCumulative = 0.0;
        double maxCumulative = 0.0;
        double sideRate;
        for (int i = 0; i < track.size(); i++) {
            TrackPoint tp = track.pointAt(i);

            // The heading source is in radians and is offset by 90 degrees here; with the source
            // at pi/2 the offset is 0, so a point heading of 270 gives 270, which folds to 90.
            angle = Math.abs(tp.heading - (Math.toDegrees(heading.heading) - 90));
            if (angle > 180) {
                angle = 360 - angle;
            }
            tp.relativeAngle = angle;

            // This second angle has no 90 degree offset, so it measures the point heading against
            // the source heading itself.
            angle = tp.heading - (heading.heading / Math.PI * 180);
            // For a speed of 5 at an angle of 30 degrees, the lateral speed is -5 * 0.5 = -2.5.
            double lateralSpeed = -tp.speed * Math.sin(angle / 180 * Math.PI);
            // A duration of zero gives an infinite or NaN rate, which then enters min and max.
            sideRate = lateralSpeed / tp.duration * 1000;
            // For example, -2.5 over a duration of 500 gives a rate of -5.
            tp.lateralRate = sideRate;
            cumulativeLateral += lateralSpeed;
            tp.cumulativeLateral = cumulativeLateral;
            // Rate extremes start from the first point's rate, while the cumulative extremes start
            // at 0, so the cumulative range always includes 0.
            if (i == 0) {
                minRate = sideRate;
                maxRate = sideRate;
            } else {
                minRate = Math.min(minRate, sideRate);
                maxRate = Math.max(maxRate, sideRate);
            }
            minCumulative = Math.min(minCumulative, cumulativeLateral);
            maxCumulative = Math.max(maxCumulative, cumulativeLateral);
        }
        track.minRate = minRate;
        track.maxRate = maxRate;
        track.minCumulative = minCumulative;
        track.maxCumulative = maxCumulative;
        track.lastHeading = heading.heading;
    }
}
