/*
 * Builds statistics table graphs: it keeps the race model and chart view given once and passes
 * both to each new StatisticsGraph.
 */
package unnamed;

/**
 * Makes statistics of each track.
 */
public final class StatisticsGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	public StatisticsGraphFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	public final Graph create(AppContext context) {
		return new StatisticsGraph(context, model, view);
	}

	public final String getName() {
		return "Statistics";
	}
}
