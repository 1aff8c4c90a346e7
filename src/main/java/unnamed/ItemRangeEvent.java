/*
 * Carries an item index range, first to last, with a kind code telling observers what happened to
 * it.
 */
package unnamed;

import java.util.EventObject;

public final class ItemRangeEvent extends EventObject {
	public int kind;
	public int first, last;
	
	public ItemRangeEvent(Object source, int kind, int first, int last) {
		super(source);
		this.kind = kind;
		this.first = first;
		this.last = last;
	}
}
