package unnamed;

/**
 * Makes lap charts: the tracks are cut into laps of one kilometre, and each lap shows its time
 * (mode 0), its average speed (mode 1) or its maximum speed (mode 2).
 */
public final class LapGraphFactory implements GraphFactory {
	/**
	 * Indexed by mode, so the mode must be 0 to 2 or getName throws.
	 */
	private static final String[] NAMES = { "Laps", "Lap Speeds", "Lap Maxima" };
	private RaceModel model;
	private ChartView view;
	private int mode;
	private LayoutModel layout;

	public LapGraphFactory(RaceModel model, ChartView view, LayoutModel layout) {
		// Mode 0, the lap times.
		this(model, view, 0, layout);
	}

	public LapGraphFactory(RaceModel model, ChartView view, int mode, LayoutModel layout) {
		this.model = model;
		this.view = view;
		this.mode = mode;
		this.layout = layout;
	}

	public final Graph create(AppContext context) {
		return new LapGraph(context, model, view, mode, layout);
	}

	public final String getName() {
		return NAMES[mode];
	}
}
