package unnamed;

/**
 * Makes time charts whose averages use the given x-axis mode: MODE_GAP (2) gives the descent
 * graph, any other mode the speed graph averaged over that axis.
 */
public final class XAxisGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;
	private int mode;

	public XAxisGraphFactory(RaceModel model, ChartView view, int mode) {
		this.model = model;
		this.view = view;
		this.mode = mode;
	}

	public final Graph create(AppContext context) {
		// Gap mode makes a different chart type, not an XAxisGraph.
		if (mode == AbstractTimeChart.MODE_GAP)
			return new CumulatedNegativeElevationGraph(context, model, view);
		return new XAxisGraph(context, model, view, mode);
	}

	public final String getName() {
		if (mode == AbstractTimeChart.MODE_GAP)
			return "Descent";
		if (mode == AbstractTimeChart.MODE_DISTANCE)
			return "Speed by Distance";
		// Any mode other than gap or distance gets this name.
		return "Speed by Time";
	}
}
