package unnamed;

/**
 * Plots the upwind speed (velocity made good against the wind) of each track over time, in the
 * speed unit of the layout: the speed times the cosine of the angle between the course and the
 * wind set in the race model's heading view. Negative values are downwind.
 */
public final class UpwindSpeedGraph extends AbstractTimeChart {
	private HeadingSource wind;

	public UpwindSpeedGraph(AppContext context, RaceModel model, ChartView view, LayoutModel layout) {
		super(context, model, view, layout);
		wind = model.headingView;
		if (wind != null)
			wind.addChangeListener(this);
	}

	public final double valueAt(Track track, int index) {
		TrackPoint p = track.getPoint(index);
		// the wind comes from the heading turned by 90 degrees, as in AngleGraph
		double windFrom = wind == null ? -90 : Math.toDegrees(wind.heading) - 90;
		return p.speed * Math.cos(Math.toRadians(p.heading - windFrom)) * layout.speedFactor;
	}

	/**
	 * The cosine is between -1 and 1, so plus and minus the track's top speed bound every value.
	 */
	public final double getHighValue(Track track) {
		return track.maxSpeed * layout.speedFactor;
	}

	public final double getLowValue(Track track) {
		return -track.maxSpeed * layout.speedFactor;
	}

	public final String getLabel() {
		return Messages.get("upwindspeedgraph");
	}
}
