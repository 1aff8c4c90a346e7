package unnamed;

/**
 * A regatta course mark (buoy) at one position; getType tells the kind of mark. The wind
 * direction comes from the heading source.
 */
public abstract class MarkBase extends Course {
	public Anchor position;
	public HeadingSource heading;

	public MarkBase(Anchor position, HeadingSource heading) {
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
