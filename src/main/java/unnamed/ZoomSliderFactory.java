package unnamed;

/**
 * Makes zoom sliders that set the selection width around the cursor.
 */
public final class ZoomSliderFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	/**
	 * Every slider it creates shares this model and view.
	 */
	public ZoomSliderFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	public final Graph create(AppContext context) {
		return new ZoomSliderGraph(context, model, view);
	}

	public final String getName() {
		return "Zoom Slider";
	}
}
