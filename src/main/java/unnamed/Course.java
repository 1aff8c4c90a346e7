package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An item of the regatta course (channel "steps"): a line from start to end, for example a start
 * or finish line. startAnchor or endAnchor, when set, is the anchor that end is attached to; an
 * attached end cannot be dragged.
 */
public class Course extends Broadcaster implements Positioned, ChangeListener {
	/**
	 * Shared by all courses, so default names run course1, course2 and so on in creation order.
	 */
	private static int count = 0;

	public Anchor start;
	public Anchor end;
	public Anchor startAnchor = null;
	public Anchor endAnchor = null;
	public String name;

	public Course(Anchor start, Anchor end) {
		this.start = start;
		this.end = end;
		name = "course" + (++count);
		start.addChangeListener(this);
		// A line with both ends on one anchor listens once, so each move fires one event.
		if (end != start)
			end.addChangeListener(this);
	}

	/** The unique key of the item. */
	public String getKey() {
		return name;
	}

	public String channel() {
		return "steps";
	}

	/**
	 * A move of either end is passed on as a change of the course.
	 */
	public void stateChanged(ChangeEvent e) {
		fireStateChanged();
	}

	public String toString() {
		return name;
	}
}
