package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats a distance given in metres: "m" below one kilometre, "km" above, for example 850 m or
 * 12.34 km.
 */
public class DistanceFormat {
	/**
	 * US symbols keep the decimal point a dot whatever the default locale.
	 */
	private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.US);
	private static final DecimalFormat METRES = new DecimalFormat("0.0", SYMBOLS);
	private static final DecimalFormat KILOMETRES = new DecimalFormat("0.00", SYMBOLS);

	private DistanceFormat() {
	}

	public static String format(double metres) {
		// The threshold applies to the magnitude, so negative distances follow it too. Rounding
		// can show 999.96 as 1000.0 m.
		if (Math.abs(metres) < 1000)
			return METRES.format(metres) + " m";
		return KILOMETRES.format(metres / 1000) + " km";
	}
}
