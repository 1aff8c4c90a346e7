package unnamed;

/**
 * Représente une bouée tribord.
 *
 */
public final class StarboardBuoy extends MarkBase {

	public StarboardBuoy(Anchor thePoint, HeadingSource source) {
		super(thePoint,source);
	}

	/**
	 * Fixed index 2 distinguishes this buoy kind from other MarkBase subclasses.
	 */
	public final int getType() {
		return 2;
	}

	public final String getLabel() {
		return Messages.get("starboardBuoy");
	}

}
