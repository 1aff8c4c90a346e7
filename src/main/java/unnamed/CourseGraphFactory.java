package unnamed;

/**
 * Makes course graphs: the angle between course and wind over time.
 */
public final class CourseGraphFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	public CourseGraphFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	public final Graph create(AppContext context) {
		// A new AngleGraph on each call, over the shared model and chart view.
		return new AngleGraph(context, model, view);
	}

	public final String getName() {
		return "Course";
	}
}
