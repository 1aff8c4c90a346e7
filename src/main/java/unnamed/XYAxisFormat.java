/*
 * Labels the two values of a dual-value frame as X and Y and supplies the shared decimal format.
 */
package unnamed;

import java.text.DecimalFormat;

public final class XYAxisFormat extends DualValueFrame {
         public final String       getFirstLabel() { return "X : "; }
         public final String       getSecondLabel() { return "Y : "; }
         public final DecimalFormat getFormat() { return Formats.decimalFormat; }
}
