package unnamed;

/**
 * The EventForwarder is a simplified interface for adding events to the RaceModel.
 */
public final class EventForwarder {

	private RaceModel model;
	
	public EventForwarder(RaceModel model) {
		this.model = model;
	}
	
	public final void submit(MapImage mapImage) {
		// The cast requires that the MapImage passed in is also a RaceEvent.
		model.addEvent((RaceEvent) mapImage);
	}


}
