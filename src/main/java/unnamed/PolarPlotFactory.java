package unnamed;

/**
 * Makes polar plots of the speed per heading, from the course histograms.
 */
public final class PolarPlotFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	public PolarPlotFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	public final Graph create(AppContext context) {
		// Every call makes a new panel that shares this factory's model and view.
		return new PolarDiagramPanel(context, model, view, 0, null);
	}

	public final String getName() {
		return "Polar Plot";
	}
}
