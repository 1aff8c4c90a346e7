/*
 * Built once at class load and never reassigned; drawing code sets these values on a Graphics2D.
 * An alias holds the very same object as the field it names, so editing one definition changes
 * every name for it.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Stroke;

/**
 * Shared drawing constants of the graphs and map layers: composites, strokes and fonts. Several
 * names stand for the same constant, as the drawing code of each view calls it.
 */
public final class Paints {
	/**
	 * Source-over with alpha 1.0 keeps the drawing colour's own alpha unchanged, so a solid colour
	 * fully covers what lies beneath.
	 */
	public static final Composite normalComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);

	public static final Composite opaqueComposite = normalComposite;

	public static final Composite defaultComposite = normalComposite;

	public static final Composite opaque = normalComposite;

	public static final Composite OPAQUE = normalComposite;

	/**
	 * Alpha 0.3 mixes 30% of the drawn colour with 70% of the background: red over white gives
	 * about (255, 179, 179).
	 */
	public static final Composite highlightComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);

	public static final Composite labelBackComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);

	public static final Composite labelBackground = labelBackComposite;

	public static final Composite fillComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);

	public static final Composite dotFill = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);

	public static final Composite translucent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

	public static final Composite TRANSLUCENT = translucent;

	public static final Composite titleComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);

	public static final Stroke thinStroke = new BasicStroke(1.0f);

	public static final Stroke defaultStroke = thinStroke;

	public static final Stroke LABEL_STROKE = thinStroke;

	public static final Stroke thickStroke = new BasicStroke(2.0f);

	public static final Stroke boldStroke = thickStroke;

	public static final Stroke MARKER_STROKE = thickStroke;

	public static final Stroke highlightStroke = new BasicStroke(3.0f);

	/**
	 * Dash of 2 units on and 2 off from phase 0; the miter limit 10 only fills the argument the
	 * dashed constructor requires.
	 */
	public static final Stroke frequencyStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 10.0f, new float[] { 2.0f, 2.0f }, 0.0f);

	/**
	 * Dashes of 6 on and 4 off, a period of 10 against the 4 of frequencyStroke.
	 */
	public static final Stroke projectionStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 10.0f, new float[] { 6.0f, 4.0f }, 0.0f);

	public static final Font labelFont = new Font(null, Font.PLAIN, 10);

	public static final Font font = labelFont;

	public static final Font defaultFont = new Font(null, Font.PLAIN, 11);

	public static final Font titleFont = new Font(null, Font.BOLD, 14);

	private Paints() {
	}
}
