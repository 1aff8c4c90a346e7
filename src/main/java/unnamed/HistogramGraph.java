package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Histogram of the time each track spent at each speed, in bins of one unit of the layout's
 * speed unit; the bars of the tracks stand side by side in each bin, as a share of the track's
 * whole time.
 */
public class HistogramGraph extends TrackGraph {
	private LayoutModel layout;

	public HistogramGraph(AppContext context, RaceModel model, ChartView view, LayoutModel layout) {
		super(context, model, view);
		this.layout = layout;
		listen(false);
	}

	private double factor() {
		return layout == null ? 1 : layout.speedFactor;
	}

	/**
	 * @return the share of the track's time spent in each speed bin
	 */
	public double[] shares(Track track, int bins) {
		double[] time = new double[bins];
		double total = 0;
		for (int j = 0; j < track.size(); j++) {
			TrackPoint p = track.getPoint(j);
			// Bin b holds speeds from b up to b + 1 in the display unit, so 7.9 falls in bin 7.
			// Speeds outside the bins count neither in a bin nor in the total.
			int bin = (int) Math.floor(p.speed * factor());
			if (bin < 0 || bin >= bins)
				continue;
			time[bin] += p.duration;
			total += p.duration;
		}
		// When the total time is zero, the shares stay 0 instead of becoming NaN.
		for (int b = 0; b < bins && total > 0; b++)
			time[b] /= total;
		return time;
	}

	public void paintChart(Graphics2D g) {
		if (!visible)
			return;
		ArrayList tracks = new ArrayList();
		// Starting at 1 gives at least two bins even when every track stands still.
		double max = 1;
		ArrayList all = model.getChannel("track").items;
		for (int i = 0; i < all.size(); i++) {
			Track track = (Track) all.get(i);
			if (!track.hidden && track.size() > 0) {
				tracks.add(track);
				max = Math.max(max, track.maxSpeed * factor());
			}
		}
		// The + 1 keeps a whole-number maximum inside the bins. A max of 8.0 falls in bin 8, and
		// there are 9 bins.
		int bins = (int) Math.ceil(max) + 1;
		int left = 5, bottom = height - 20;
		double binWidth = (width - 2 * left) / (double) bins;
		double sy = bottom - 20;
		g.setColor(Color.black);
		g.drawString(Messages.get("histogramgraph"), left, 15);
		// Every bins / 10-th bin is labelled, but at least every bin, so there are about ten
		// labels at most.
		for (int b = 0; b < bins; b += Math.max(1, bins / 10))
			g.drawString("" + b, (float) (left + b * binWidth), height - 5);
		for (int i = 0; i < tracks.size(); i++) {
			Track track = (Track) tracks.get(i);
			double[] share = shares(track, bins);
			// Each bin is split evenly among the tracks, and track i's bar is offset by i widths.
			double w = binWidth / tracks.size();
			g.setColor(track.color);
			for (int b = 0; b < bins; b++)
				g.fill(new Rectangle2D.Double(left + b * binWidth + i * w, bottom - share[b] * sy, Math.max(1, w - 1),
						share[b] * sy));
		}
	}
}
