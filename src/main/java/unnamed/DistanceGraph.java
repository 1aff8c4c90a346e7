package unnamed;

/**
 * Plots the distance covered by each track since its start over time, in kilometres. The
 * selection shows the distance covered inside it.
 */
public final class DistanceGraph extends AbstractTimeChart {
	public DistanceGraph(AppContext context, RaceModel model, ChartView view) {
		super(context, model, view);
	}

	public final double valueAt(Track track, int index) {
		// length is in metres; for example, 12,340 m plots as 12.34.
		return track.getPoint(index).length / 1000;
	}

	public final double getHighValue(Track track) {
		if (track.size() == 0)
			return 1;
		// At least 0.001 km, so a track that has not moved stays above the low value 0. An empty
		// track gives 1.
		return Math.max(0.001, track.getPoint(track.size() - 1).length / 1000);
	}

	public final double getLowValue(Track track) {
		return 0;
	}

	public final String getLabel() {
		return Messages.get("distancegraph");
	}

	public final int getMode() {
		return MODE_GAP;
	}
}
