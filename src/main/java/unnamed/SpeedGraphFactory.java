package unnamed;

/**
 * Makes speed graphs: the speed of each track over time.
 */
public final class SpeedGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;
	private LayoutModel layout;

	public SpeedGraphFactory(RaceModel model, ChartView view, LayoutModel layout) {
		this.model = model;
		this.view = view;
		this.layout = layout;
	}

	/**
	 * Each call makes a new graph over the same model, view and layout.
	 */
	public final Graph create(AppContext context) {
		return new SpeedGraph(context, model, view, layout);
	}

	public final String getName() {
		// A fixed name, not passed through Messages.
		return "Speedgraph";
	}
}
