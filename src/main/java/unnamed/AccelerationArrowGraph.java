package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;

/**
 * Shows, for each track, its acceleration at the cursor time as an arrow from the centre: the
 * linear acceleration along the course (up) and the normal acceleration across it (right).
 * The rings are every 1 m/s².
 */
public class AccelerationArrowGraph extends TrackGraph {
	private double scale = 40; // pixels per m/s²

	public AccelerationArrowGraph(AppContext context, RaceModel model, ChartView view) {
		super(context, model, view);
		listen(true);
	}

	public void paintChart(Graphics2D g) {
		if (!visible)
			return;
		int cx = width / 2;
		int cy = height / 2;
		// Three rings must fit in the smaller half-side. For example, a 600x400 panel gives 200 /
		// 3 ≈ 66.7 px per m/s². The scale never drops below 10 px.
		scale = Math.max(10, Math.min(width, height) / 2 / 3.0);
		g.setColor(Color.lightGray);
		for (int r = 1; r <= 3; r++)
			g.draw(new Ellipse2D.Double(cx - r * scale, cy - r * scale, 2 * r * scale, 2 * r * scale));
		g.draw(new Line2D.Double(0, cy, width, cy));
		g.draw(new Line2D.Double(cx, 0, cx, height));
		g.setColor(Color.black);
		g.drawString(Messages.get("accelerationarrowgraph"), 5, 15);
		ArrayList tracks = model.getChannel("track").items;
		long t = view.getCursorTime().getTime();
		g.setStroke(Paints.thickStroke);
		for (int i = 0; i < tracks.size(); i++) {
			Track track = (Track) tracks.get(i);
			if (track.hidden || track.size() == 0)
				continue;
			// The cursor is timeline time; adjustTime turns it into this track's absolute time
			// before the index lookup.
			TrackPoint p = track.getPoint(track.indexOfTime(view.adjustTime(track, t)));
			double x = cx + p.normalAcceleration * scale;
			// Screen y grows downward, so the linear acceleration is subtracted to point up.
			double y = cy - p.acceleration * scale;
			g.setColor(track.color);
			g.draw(new Line2D.Double(cx, cy, x, y));
			g.fill(new Ellipse2D.Double(x - 3, y - 3, 6, 6));
		}
		// Restores the default stroke so later painting is not thick.
		g.setStroke(Paints.defaultStroke);
	}
}
