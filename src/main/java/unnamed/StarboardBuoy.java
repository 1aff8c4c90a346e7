package unnamed;

/**
 * Représente une bouée tribord.
 *
 */
public final class StarboardBuoy extends Buoy {

	public StarboardBuoy(Anchor thePoint, HeadingSource source) {
		super(thePoint,source);
	}

	/**
	 * Fixed index 2 distinguishes this buoy kind from other Buoy subclasses.
	 */
	public final int getBuoyIndex() {
		return 2;
	}

	public final String getLabel() {
		return Messages.get("starboardBuoy");
	}

}
