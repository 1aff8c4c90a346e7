package unnamed;

import java.util.EventObject;

public final class CoordinateEvent extends EventObject {
	/**
	 * Kind 0 to 3 picks the ItemObserver callback; 4 is used only on registration.
	 */
	public int kind;
	public int x, y;
	
	public CoordinateEvent(Object source, int kind, int x, int y) {
		super(source);
		this.kind = kind;
		this.x = x;
		this.y = y;
	}
}
