package unnamed;

/**
 * UpwindSpeedGraphFactory is the implentation of the GraphFactory for the UpwindSpeedGraph-class. 
 */
public final class UpwindSpeedGraphFactory implements GraphFactory{
	private RaceModel model;
	private ChartView view;
	private LayoutModel layout;
	
	public UpwindSpeedGraphFactory(RaceModel model,
			ChartView view,
			LayoutModel layout){
			this.model = model;
			this.view = view;
			this.layout = layout;
	}
	
	/**
	 * Each call creates a new graph bound to the given context.
	 */
	public final Graph create(AppContext context) {
		return new UpwindSpeedGraph( context, model, view, layout);
	}

	public final String getName() {
		// This name can be stored in the preferences as a panel choice, so changing it breaks
		// stored settings.
		return "Upwind Speed Graph";
	}

	
}
