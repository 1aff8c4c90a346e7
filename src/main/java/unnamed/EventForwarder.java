package unnamed;

/**
 * The EventForwarder is a simplified interface for adding events to the RaceModel.
 */
public final class EventForwarder {

	private RaceModel model;
	
	public EventForwarder(RaceModel model) {
		this.model = model;
	}
	
	public final void addEvent(Positioned event) {
		model.addEvent(event);
	}


}
