package unnamed;

/**
 * The selected tracks of the race model; locked keeps the shared heading when tracks are added.
 */
public final class Selection extends DataSet {
	/**
	 * Defaults to false, so adding tracks may change the shared heading.
	 */
	public boolean locked = false;

	public Selection() {
		super(null, "selection");
	}
}
