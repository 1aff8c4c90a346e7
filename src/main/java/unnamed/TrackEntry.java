package unnamed;

import java.awt.Color;
import java.util.Date;

/**
 * An entry of a track's route list: an annotation at one time of the track, or a range of its
 * points (startIndex to endIndex) that can be highlighted.
 */
public final class TrackEntry {
	public final Track track;
	public final String text;
	public final Date date;
	public int startIndex = -1, endIndex = -1;
	public Color textColor = Color.BLACK;

	/**
	 * An annotation of the track at date.
	 */
	public TrackEntry(Track track, String text, Date date) {
		this.track = track;
		this.text = text;
		this.date = date;
	}

	/**
	 * A range of the track's points, from startIndex to endIndex; its date is the start's. The
	 * range lasts until the point after endIndex, so endIndex is at most the last index but one.
	 */
	public TrackEntry(Track track, String text, int startIndex, int endIndex) {
		// startIndex must be a valid point index; the time of that point becomes the date.
		this(track, text, track.getPoint(startIndex).time);
		this.startIndex = startIndex;
		// Example: a track of 10 points caps endIndex at 8. With fewer than two points the cap
		// falls below 0 and isRange is false.
		this.endIndex = Math.min(endIndex, track.size() - 2);
	}

	public boolean isRange() {
		return startIndex >= 0 && endIndex >= startIndex;
	}

	/**
	 * True when this range is the one highlighted on its track.
	 */
	public boolean isHighlighted() {
		// Both ends must match the track's highlight.
		return isRange() && track.highlightIndex == startIndex && track.highlightEnd == endIndex;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return text;
	}
}
