/*
 * Keeps the model, view and layout given at construction and passes the same objects to every
 * ScatterGraph it creates, under the name "Scatter".
 */
package unnamed;

/**
 * Makes scatter plots of the speed against the course.
 */
public final class ScatterGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;
	private LayoutModel layout;

	public ScatterGraphFactory(RaceModel model, ChartView view, LayoutModel layout) {
		this.model = model;
		this.view = view;
		this.layout = layout;
	}

	public final Graph create(AppContext context) {
		return new ScatterGraph(context, model, view, layout);
	}

	public final String getName() {
		return "Scatter";
	}
}
