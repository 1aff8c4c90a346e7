/*
 * Mark whose label is the localized downwind-buoy text and whose type code is 3; position and
 * heading source go to the base class.
 */
package unnamed;

public final class DownwindBuoyMark extends MarkBase {
             public DownwindBuoyMark(Anchor position, HeadingSource headingObject) { super(position, headingObject); }
             public final String getLabel                                 () { return Messages.get("downwindBuoy"); }
             public final int   getType                                  () { return 3; }
}
