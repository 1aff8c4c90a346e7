package unnamed;

import java.util.Date;

/**
 * A text note attached to a moment of a session (read from GPX annotations).
 */
public final class Annotation {
	/** Time of the note, in ms since 1970. */
	public long time;
	public String text;

	public Annotation(long time, String text) {
		this.time = time;
		this.text = text;
	}

	/**
	 * A new Date on each call, so changing it leaves time unchanged.
	 */
	public final Date getDate() {
		return new Date(time);
	}

	public final String toString() {
		return text;
	}
}
