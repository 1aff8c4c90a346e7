package unnamed;

/**
 * Plots the speed of each track over time (m/s), with the selection average taken along the
 * given x-axis mode: MODE_DISTANCE weights by the distance covered, MODE_TIME by the time.
 */
public final class XAxisGraph extends AbstractTimeChart {
	private int mode;

	public XAxisGraph(AppContext context, RaceModel model, ChartView view, int mode) {
		super(context, model, view);
		this.mode = mode;
		// The super constructor runs before mode is set, so the values are computed again once the
		// mode is known.
		recomputeValues();
	}

	public final double valueAt(Track track, int index) {
		return track.getPoint(index).speed(track.doppler);
	}

	public final double getHighValue(Track track) {
		return track.maxSpeed;
	}

	public final double getLowValue(Track track) {
		// The speed axis starts at 0; the top is the track's maxSpeed.
		return 0;
	}

	public final String getLabel() {
		return Messages.get("xaxisgraph");
	}

	public final int getMode() {
		return mode;
	}
}
