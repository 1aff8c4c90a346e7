package unnamed;

/**
 * Wind model: the direction (degrees) the wind is expected to come from at a place and time.
 */
public class WindWeighting extends Broadcaster {

	/**
	 * This base model always answers 0 and is always ready.
	 */
	public double expectedDirection(double lat, double lon, long time) {
		return 0;
	}

	public boolean isReady() {
		return true;
	}
}
