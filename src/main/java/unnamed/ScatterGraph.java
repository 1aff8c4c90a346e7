/*
 * Plots every point of each visible, non-empty track as a small square: the course is on x and the
 * speed, multiplied by the layout's speed factor, is on y. The y axis is scaled to the largest
 * maxSpeed among all tracks. The point at the cursor time gets a 10-pixel circle.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Scatter plot of the points of each track: the course (0 to 360 degrees) across, the speed in
 * the unit of the layout up. The point at the cursor time is drawn larger.
 */
public class ScatterGraph extends TrackGraph {
	private LayoutModel layout;

	public ScatterGraph(AppContext context, RaceModel model, ChartView view, LayoutModel layout) {
		super(context, model, view);
		this.layout = layout;
		listen(true);
	}

	private double factor() {
		return layout == null ? 1 : layout.speedFactor;
	}

	public void paintChart(Graphics2D g) {
		if (!visible)
			return;
		ArrayList tracks = model.getChannel("track").items;
		double max = 1;
		for (int i = 0; i < tracks.size(); i++)
			max = Math.max(max, ((Track) tracks.get(i)).maxSpeed * factor());
		// The top of the y axis is rounded up to a whole unit and is never below 1, so the scale
		// never divides by zero. A top speed of 23.4 becomes 24.
		max = Math.ceil(max);
		int left = 30, bottom = height - 20;
		// Spreads 360 degrees over the plot, which runs from x = 30 to 5 pixels short of the right
		// edge.
		double sx = (width - left - 5) / 360.0;
		double sy = (bottom - 20) / max;
		g.setColor(Color.lightGray);
		for (int a = 0; a <= 360; a += 45) {
			g.draw(new Line2D.Double(left + a * sx, 20, left + a * sx, bottom));
			g.drawString("" + a, (float) (left + a * sx), height - 5);
		}
		// Aims for about five speed lines. A top of 24 gives a step of 4 and lines at 0 to 24. A
		// top of 4 would give a step of 0, which is raised to 1.
		int step = Math.max(1, (int) (max / 5));
		for (int v = 0; v <= max; v += step) {
			g.draw(new Line2D.Double(left, bottom - v * sy, width - 5, bottom - v * sy));
			g.drawString("" + v, 2, (float) (bottom - v * sy));
		}
		g.setColor(Color.black);
		g.drawString("Speed / course", left, 15);
		long cursorTime = view.getCursorTime().getTime();
		for (int i = 0; i < tracks.size(); i++) {
			Track track = (Track) tracks.get(i);
			if (track.hidden || track.size() == 0)
				continue;
			g.setColor(track.color);
			for (int j = 0; j < track.size(); j++) {
				TrackPoint p = track.getPoint(j);
				// Brings any heading into 0 to 360, so -90 becomes 270.
				double course = ((p.heading % 360) + 360) % 360;
				g.fill(new Rectangle2D.Double(left + course * sx - 1, bottom - p.speed * factor() * sy - 1, 2, 2));
			}
			TrackPoint p = track.getPoint(track.indexOfTime(view.adjustTime(track, cursorTime)));
			double course = ((p.heading % 360) + 360) % 360;
			g.fill(new Ellipse2D.Double(left + course * sx - 5, bottom - p.speed * factor() * sy - 5, 10, 10));
		}
	}
}
