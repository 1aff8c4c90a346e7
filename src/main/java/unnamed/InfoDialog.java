package unnamed;

import java.text.DecimalFormat;

/**
 * Shows the latitude and longitude under the cursor of the map.
 */
public final class InfoDialog extends DualValueFrame {
	public final String getFirstLabel() { return "Lat : "; }
	public final String getSecondLabel() { return "Long : "; }
	/**
	 * Both latitude and longitude use the six-decimal coordinate format.
	 */
	public final DecimalFormat getFormat() { return Formats.coordFormat; }
}
