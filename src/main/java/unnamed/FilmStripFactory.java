package unnamed;

/**
 * Makes film strips: the tracks' positions at successive times.
 */
public final class FilmStripFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	public FilmStripFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	/**
	 * Each call builds a new graph that shares the factory's model and view.
	 */
	public final Graph create(AppContext context) {
		return new FilmStripGraph(context, model, view);
	}

	public final String getName() {
		return "Film Strip";
	}
}
