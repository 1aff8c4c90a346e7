package unnamed;

/**
 * Plots the turn radius of each track over time, in metres: the speed squared over the normal
 * acceleration, capped at MAX_RADIUS (a straight line).
 */
public final class RadiusGraph extends AbstractTimeChart {
	public static final double MAX_RADIUS = 200;

	public RadiusGraph(AppContext context, RaceModel model, ChartView view, LayoutModel layout) {
		super(context, model, view, layout);
	}

	public final double valueAt(Track track, int index) {
		TrackPoint p = track.getPoint(index);
		double acceleration = Math.abs(p.normalAcceleration);
		// Zero normal acceleration means a straight line, so the cap is returned instead of
		// dividing by zero.
		if (acceleration == 0)
			return MAX_RADIUS;
		// For example, 5 m/s and 0.5 m/s² give 25 / 0.5 = 50 m. Anything above 200 is capped.
		return Math.min(MAX_RADIUS, p.speed * p.speed / acceleration);
	}

	public final double getHighValue(Track track) {
		return MAX_RADIUS;
	}

	public final double getLowValue(Track track) {
		return 0;
	}

	public final String getLabel() {
		return Messages.get("radiusgraph");
	}
}
