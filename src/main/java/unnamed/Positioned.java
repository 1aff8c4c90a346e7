package unnamed;

/**
 * An item of the race model, filed under the name of its channel ("track", "virtualRun", "map",
 * "steps", "waypoint").
 */
public interface Positioned {

	/**
	 * The channel name under which the model files this item, such as "steps".
	 */
	public abstract String channel();
}
