/*
 * Holds the model, view and layout it is given once and passes them to each HistogramGraph that
 * create builds; every call returns a new graph.
 */
package unnamed;

/**
 * Makes speed histograms: the time spent at each speed.
 */
public final class HistogramGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;
	private LayoutModel layout;

	public HistogramGraphFactory(RaceModel model, ChartView view, LayoutModel layout) {
		this.model = model;
		this.view = view;
		this.layout = layout;
	}

	public final Graph create(AppContext context) {
		return new HistogramGraph(context, model, view, layout);
	}

	public final String getName() {
		return "Histogram";
	}
}
