package unnamed;

/**
 * Makes acceleration graphs: the linear acceleration of each track over time.
 */
public final class TimeGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;
	private LayoutModel layout;

	public TimeGraphFactory(RaceModel model, ChartView view, LayoutModel layout) {
		this.model = model;
		this.view = view;
		this.layout = layout;
	}

	/**
	 * Each call builds a new graph on the model, view and layout that were given to the factory.
	 */
	public final Graph create(AppContext context) {
		return new AccelerationGraph(context, model, view, layout);
	}

	public final String getName() {
		return "Acceleration";
	}
}
