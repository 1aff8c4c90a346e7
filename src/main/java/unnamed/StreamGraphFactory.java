/*
 * Builds wind speed graphs, handing each one the model, chart view and layout kept from
 * construction.
 */
package unnamed;

/**
 * Makes wind stream graphs: the wind station speed over time.
 */
public final class StreamGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;
	private LayoutModel layout;

	public StreamGraphFactory(RaceModel model, ChartView view, LayoutModel layout) {
		this.model = model;
		this.view = view;
		this.layout = layout;
	}

	/**
	 * Each call returns a new graph sharing these three references.
	 */
	public final Graph create(AppContext context) {
		return new WindSpeedGraph(context, model, view, layout);
	}

	public final String getName() {
		return "Wind Stream";
	}
}
