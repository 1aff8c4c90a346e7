package unnamed;

/**
 * A regatta course mark (buoy) at one position; getType tells the kind of mark. The wind
 * direction comes from the heading source.
 */
public abstract class MarkBase extends Course {
	/** Radius of the circle around a mark, in metres: a track that enters it has passed the mark. */
	public static final double RADIUS = 50;

	public Anchor position;
	public HeadingSource heading;

	public MarkBase(Anchor position, HeadingSource heading) {
		// One Anchor object serves as start, end and position, so a change to its fields shows
		// through all three.
		super(position, position);
		this.position = position;
		this.heading = heading;
	}

	public abstract String getLabel();

	public abstract int getType();

	public String toString() {
		return getLabel();
	}
}
