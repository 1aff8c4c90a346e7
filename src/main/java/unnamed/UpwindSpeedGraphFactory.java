package unnamed;

/**
 * UpwindSpeedGraphFactory is the implentation of the GraphFactory for the UpwindSpeedGraph-class. 
 */
public final class UpwindSpeedGraphFactory implements GraphFactory{
	private RaceModel model;
	private ChartView dataSource;
	private LayoutModel appContext;
	
	public UpwindSpeedGraphFactory(RaceModel model1,
			ChartView dataSource,
			LayoutModel appContext){
			this.model = model1;
			this.dataSource = dataSource;
			this.appContext = appContext;
	}
	
	/**
	 * Each call creates a new graph bound to the given view.
	 */
	public final Graph create(AppContext view) {
		return new UpwindSpeedGraph( view, model, dataSource, appContext);
	}

	public final String getName() {
		// This name can be stored in the preferences as a panel choice, so changing it breaks
		// stored settings.
		return "Upwind Speed Graph";
	}

	
}
