package unnamed;

/**
 * Makes acceleration arrows: each track's acceleration at the cursor time.
 */
public final class AccelerationArrowFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	public AccelerationArrowFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	/**
	 * Each call builds a new graph, sharing this model and chart view.
	 */
	public final Graph create(AppContext context) {
		return new AccelerationArrowGraph(context, model, view);
	}

	public final String getName() {
		return "Acceleration Arrow";
	}
}
