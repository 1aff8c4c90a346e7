/*
 * Builds the graphs of the "Regatta" type from one shared race model, chart view and layout.
 */
package unnamed;

/**
 * Factory of the "Regatta" view (RegattaGraph).
 */
public final class EventGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView chartView;
	private LayoutModel layout;

	public EventGraphFactory(final RaceModel model, final ChartView chartView, final LayoutModel layout) {
		this.model = model;
		this.chartView = chartView;
		this.layout = layout;
	}

	/**
	 * Each call makes a new RegattaGraph for the panel chosen through the context.
	 */
	public final Graph create(final AppContext context) {
		return new RegattaGraph(context, model, chartView, layout);
	}

	public final String getName() {
		return "Regatta";
	}
}
