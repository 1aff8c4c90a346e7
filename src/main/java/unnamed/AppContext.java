package unnamed;

/**
 * One graph type of the main window: its factory and the set of types it belongs to. The
 * constructor registers the type in the set, so every type built is selectable in a panel.
 * createGraph makes a new graph of this type for a panel of the graph grid.
 */
public class AppContext {
	public GraphFactory factory;

	public GraphViewSet set;

	/** the wind model used by the graphs of this type (the race model's heading view) */
	public WindWeighting windModel;

	/** panel of the last graph created, -1 before the first one */
	public int panel = -1;

	/** heading in degrees pointed at by the mouse in a polar plot, -1 for none */
	public int hoverAngle = -1;

	public AppContext(GraphFactory factory, GraphViewSet set) {
		this.factory = factory;
		this.set = set;
		// A null set gives a type in no set and without a wind model.
		if (set != null) {
			if (set.layout != null && set.layout.raceModel != null)
				windModel = set.layout.raceModel.headingView;
			// Registered only after windModel is filled in.
			set.add(this);
		}
	}

	public String getName() {
		return factory.getName();
	}

	/**
	 * Creates a new graph of this type for the given panel.
	 */
	public Graph createGraph(int panel) {
		// The panel is recorded before the factory runs, so a graph being built can read it from
		// the context.
		this.panel = panel;
		return factory.create(this);
	}

	/**
	 * Sets the heading (degrees, -1 for none) under the mouse in a polar plot.
	 */
	public void setHoverAngle(int angle) {
		hoverAngle = angle;
	}

	public String toString() {
		return getName();
	}
}
