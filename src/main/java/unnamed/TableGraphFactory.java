package unnamed;

/**
 * Makes tables of each track's values at the cursor time.
 */
public final class TableGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	public TableGraphFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	public final Graph create(AppContext context) {
		// A new table per call, over the shared model and view.
		return new TableGraph(context, model, view);
	}

	public final String getName() {
		return "Table";
	}
}
