package unnamed;

/**
 * Makes canvases showing the time span of each track.
 */
public final class CanvasFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	public CanvasFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	/**
	 * A new ScrollSyncPanel on each call, over the shared model and chart view.
	 */
	public final Graph create(AppContext context) {
		return new ScrollSyncPanel(context, model, view);
	}

	public final String getName() {
		return "Canvas";
	}
}
