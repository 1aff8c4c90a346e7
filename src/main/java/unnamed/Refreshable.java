package unnamed;

/**
 * Something that rebuilds its display when told to.
 */
public interface Refreshable {

	/**
	 * Implementations here repaint or fire a table data change.
	 */
	public abstract void refresh();
}
