package unnamed;

/**
 * Plots the Doppler speed of each track over time, in the speed unit of the layout.
 */
public final class DopplerSpeedgraph extends AbstractTimeChart {
	public DopplerSpeedgraph(AppContext context, RaceModel model, ChartView view, LayoutModel layout) {
		super(context, model, view, layout);
	}

	public final double valueAt(Track track, int index) {
		// speedFactor converts to the layout's speed unit.
		return track.getPoint(index).speedDoppler * layout.speedFactor;
	}

	public final double getHighValue(Track track) {
		double max = 0;
		for (int i = 0; i < track.size(); i++)
			max = Math.max(max, track.getPoint(i).speedDoppler);
		// The raw maximum is scaled once at the end; an empty track gives 0.
		return max * layout.speedFactor;
	}

	public final double getLowValue(Track track) {
		return 0;
	}

	public final String getLabel() {
		return Messages.get("dopplerspeedgraph");
	}
}
