package unnamed;

import java.awt.Color;

/**
 * Colour scale of the speed: limitCount limits (in the speed unit, 0 to maxValue) split the scale
 * into limitCount + 1 segments, each with its colour. The map colours the tracks with it.
 */
public class ColorBar extends Broadcaster {
	public int maxValue = 50;
	/**
	 * Limits ascend within 0..maxValue; colors has one entry more than limits.
	 */
	private int[] limits = { 10, 15, 20, 25, 30 };
	private Color[] colors = { Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.ORANGE, Color.RED };

	public int getLimitCount() {
		return limits.length;
	}

	public int getLimit(int i) {
		return limits[i];
	}

	/** Sets limit i, kept between its neighbours. */
	public void setLimit(int i, int value) {
		int low = i == 0 ? 0 : limits[i - 1];
		// For example, setLimit(2, 40) with neighbours 15 and 25 stores 25.
		int high = i == limits.length - 1 ? maxValue : limits[i + 1];
		limits[i] = Math.max(low, Math.min(high, value));
		fireStateChanged();
	}

	public Color getColor(int segment) {
		return colors[segment];
	}

	public void setColor(int segment, Color color) {
		colors[segment] = color;
		fireStateChanged();
	}

	/** The colour of the segment that holds value. */
	public Color colorFor(double value) {
		for (int i = 0; i < limits.length; i++)
			if (value < limits[i])
				return colors[i];
		return colors[limits.length];
	}
}
