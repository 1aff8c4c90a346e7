/*
 * Keeps the model and view given at construction and passes them to every SliderGraph it creates,
 * under the name "Slider".
 */
package unnamed;

/**
 * Makes time sliders that move the cursor.
 */
public final class SliderFactory implements GraphFactory {
	private RaceModel model;
	private ChartView view;

	public SliderFactory(RaceModel model, ChartView view) {
		this.model = model;
		this.view = view;
	}

	public final Graph create(AppContext context) {
		return new SliderGraph(context, model, view);
	}

	public final String getName() {
		return "Slider";
	}
}
