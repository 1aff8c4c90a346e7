package unnamed;

/**
 * Plots, for each track over time, the position speed minus the Doppler speed, in m/s.
 */
public final class VsDopGraph extends AbstractTimeChart {
	public VsDopGraph(AppContext context, RaceModel model, ChartView view) {
		super(context, model, view);
	}

	public final double valueAt(Track track, int index) {
		TrackPoint p = track.getPoint(index);
		return p.speed - p.speedDoppler;
	}

	/**
	 * Scans every point on each call, so the cost grows with track size.
	 */
	public final double getHighValue(Track track) {
		double max = 0;
		for (int i = 0; i < track.size(); i++)
			max = Math.max(max, Math.abs(valueAt(track, i)));
		// The 0.5 floor keeps the axis from collapsing when both speeds agree. The range is
		// symmetric around 0.
		return Math.max(max, 0.5);
	}

	public final double getLowValue(Track track) {
		return -getHighValue(track);
	}

	public final String getLabel() {
		return Messages.get("vsdopgraph");
	}
}
