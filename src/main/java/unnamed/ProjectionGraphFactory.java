/*
 * Holds the collaborators given at construction and passes the same ones to every MapView that
 * create makes, so all views from one factory share projection, model, playback, layout and
 * dialogs; only the AppContext differs per call.
 */
package unnamed;

/**
 * Graph type of a 2D map view (MapView) through one projection; its name is given by MainWindow.
 */
public class ProjectionGraphFactory implements GraphFactory {
	private Projection projection;
	private RaceModel model;
	private ChartView playback;
	private LayoutModel layout;
	private InfoDialog infoDialog;
	private XYAxisFormat legendDialog;
	private String name;

	public ProjectionGraphFactory(Projection projection, RaceModel model, ChartView playback, LayoutModel layout,
			InfoDialog infoDialog, XYAxisFormat legendDialog, String name) {
		this.projection = projection;
		this.model = model;
		this.playback = playback;
		this.layout = layout;
		this.infoDialog = infoDialog;
		this.legendDialog = legendDialog;
		this.name = name;
	}

	public Graph create(AppContext context) {
		return new MapView(context, projection, model, playback, layout, infoDialog, legendDialog);
	}

	/**
	 * The label given by the caller, not derived from the projection.
	 */
	public String getName() {
		return name;
	}
}
