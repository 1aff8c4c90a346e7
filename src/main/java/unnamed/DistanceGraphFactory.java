package unnamed;

/**
 * Makes distance graphs: the distance covered by each track over time.
 */
public final class DistanceGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	public DistanceGraphFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	public final Graph create(AppContext context) {
		// A new DistanceGraph on each call, over the shared model and chart view.
		return new DistanceGraph(context, model, view);
	}

	public final String getName() {
		return "Distance";
	}
}
