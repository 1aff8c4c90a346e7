package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The number formats shared by the views: a point as decimal separator, so numbers read the same
 * whatever the locale.
 */
public class Formats {
	/**
	 * Shared by every format below. With default symbols, a locale with a decimal comma would
	 * print 12,3.
	 */
	private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.US);

	/** One decimal, for example 12.3. */
	public static final DecimalFormat decimal = new DecimalFormat("0.0", SYMBOLS);

	/** Up to two decimals, for example 12.34. */
	public static final DecimalFormat decimalFormat = new DecimalFormat("0.##", SYMBOLS);

	/** Speeds, two decimals, for example 21.05. */
	public static final DecimalFormat speedFormat = new DecimalFormat("0.00", SYMBOLS);

	/** Signed speed differences, for example +0.25 or -1.10. */
	public static final DecimalFormat deltaFormat = new DecimalFormat("+0.00;-0.00", SYMBOLS);

	/** Coordinates in degrees, six decimals (about 0.1 m). */
	public static final DecimalFormat coordFormat = new DecimalFormat("0.000000", SYMBOLS);

	/** Accelerations in m/s², three decimals. */
	public static final DecimalFormat accelFormat = new DecimalFormat("0.000", SYMBOLS);

	/** HDOP values, one decimal. */
	public static final DecimalFormat hdopFormat = new DecimalFormat("0.0", SYMBOLS);

	/** Lengths in metres, one decimal. */
	public static final DecimalFormat lengthFormat = new DecimalFormat("0.0", SYMBOLS);

	/**
	 * Only static formats are held here; there are no instances. DecimalFormat is not thread-safe,
	 * so these shared formats must not be used from several threads at once.
	 */
	private Formats() {
	}
}
