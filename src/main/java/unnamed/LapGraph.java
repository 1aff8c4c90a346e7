/*
 * Cuts each track into laps of LAP_LENGTH metres and draws one bar per lap. laps walks the points
 * and closes a lap whenever the distance from the lap's first point reaches the limit, or when it
 * reaches the last point. paintChart runs laps on every visible, non-empty track. It then scales
 * all bars to the largest value and draws the tracks side by side within each lap slot. The mode,
 * fixed by the constructor, picks time, average speed or maximum speed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Bar chart of the laps of each shown track: a lap is LAP_LENGTH metres of the track. Mode 0
 * shows the time of each lap (s), mode 1 its average speed, mode 2 its maximum speed (in the
 * unit of the layout).
 */
public class LapGraph extends TrackGraph {
	public static final double LAP_LENGTH = 1000;

	private static final String[] TITLES = { "lapgraph0", "lapgraph1", "lapgraph2" };

	private int mode;

	private LayoutModel layout;

	public LapGraph(AppContext context, RaceModel model, ChartView view, int mode, LayoutModel layout) {
		super(context, model, view);
		this.mode = mode;
		this.layout = layout;
		listen(false);
	}

	private double factor() {
		// With no layout the factor is 1, so speeds stay in m/s.
		return layout == null ? 1 : layout.speedFactor;
	}

	/**
	 * @return the value of each whole or last partial lap of the track, as the mode says
	 */
	public double[] laps(Track track) {
		ArrayList values = new ArrayList();
		int start = 0;
		double max = 0;
		for (int j = 0; j < track.size(); j++) {
			TrackPoint p = track.getPoint(j);
			// max is reset when a lap closes, so the closing point's speed counts only toward the
			// lap it ends.
			max = Math.max(max, p.speed);
			boolean end = j == track.size() - 1;
			// The point's length is read as a running distance, so the lap length is the
			// difference from the lap's first point.
			double length = p.length - track.getPoint(start).length;
			// The last point closes a partial lap only if it lies after the lap start, so a
			// one-point track gives an empty array.
			if (length >= LAP_LENGTH || (end && j > start)) {
				double time = (p.time.getTime() - track.getPoint(start).time.getTime()) / 1000.0;
				double value;
				if (mode == 0)
					value = time;
				else if (mode == 1)
					value = time > 0 ? length / time * factor() : 0;
				else
					value = max * factor();
				values.add(new Double(value));
				// The closing point also starts the next lap, so neighbouring laps share a point
				// and no distance is lost between them.
				start = j;
				max = 0;
			}
		}
		double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Double) values.get(i)).doubleValue();
		return result;
	}

	public void paintChart(Graphics2D g) {
		if (!visible)
			return;
		ArrayList shown = new ArrayList();
		ArrayList all = model.getChannel("track").items;
		int count = 1;
		// count and max both start at 1, so the divisions below never divide by zero.
		double max = 1;
		for (int i = 0; i < all.size(); i++) {
			Track track = (Track) all.get(i);
			if (track.hidden || track.size() == 0)
				continue;
			double[] laps = laps(track);
			shown.add(track);
			// The list holds pairs: a track, then its lap values.
			shown.add(laps);
			count = Math.max(count, laps.length);
			for (int k = 0; k < laps.length; k++)
				max = Math.max(max, laps[k]);
		}
		g.setColor(Color.black);
		g.drawString(Messages.get(TITLES[mode]) + " (" + Messages.get("MAX") + " " + Math.round(max) + ")", 5, 15);
		int tracks = shown.size() / 2;
		double lapWidth = (width - 10) / (double) count;
		double sy = (height - 40) / max;
		for (int i = 0; i < tracks; i++) {
			Track track = (Track) shown.get(2 * i);
			double[] laps = (double[]) shown.get(2 * i + 1);
			// Each lap slot is split between the tracks; for example, a 30-pixel slot with 3
			// tracks gives 10-pixel bars drawn 9 pixels wide.
			double w = lapWidth / Math.max(1, tracks);
			g.setColor(track.color);
			for (int k = 0; k < laps.length; k++)
				g.fill(new Rectangle2D.Double(5 + k * lapWidth + i * w, height - 20 - laps[k] * sy,
						Math.max(1, w - 1), laps[k] * sy));
		}
		g.setColor(Color.black);
		// Labels are drawn every count/10 laps: with 25 laps the step is 2, giving labels 1, 3, 5
		// and so on.
		for (int k = 0; k < count; k += Math.max(1, count / 10))
			g.drawString("" + (k + 1), (float) (5 + k * lapWidth), height - 5);
	}
}
