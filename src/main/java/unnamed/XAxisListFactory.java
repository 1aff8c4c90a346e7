package unnamed;

/**
 * Makes lists of the points of each track around the cursor time.
 */
public final class XAxisListFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	/**
	 * Every list it creates shares this model and view.
	 */
	public XAxisListFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	public final Graph create(AppContext context) {
		return new XAxisList(context, model, view);
	}

	public final String getName() {
		return "Point List";
	}
}
