package unnamed;

/**
 * Makes turn graphs: the normal acceleration of each track over time.
 */
public final class TurnGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;
	private LayoutModel layout;

	public TurnGraphFactory(RaceModel model, ChartView view, LayoutModel layout) {
		this.model = model;
		this.view = view;
		this.layout = layout;
	}

	/**
	 * Each call builds a new graph for the given context.
	 */
	public final Graph create(AppContext context) {
		return new NormalAccelerationGraph(context, model, view, layout);
	}

	public final String getName() {
		// A fixed name, not read through Messages.
		return "Turn";
	}
}
