package unnamed;

import javax.swing.JFrame;

/**
 * Window of the speed colour scale (Settings > colours to speed): the scale the map uses to
 * colour the tracks by speed.
 */
public class SpeedColorsWindow extends JFrame {
	/**
	 * Created with the window and shown as its only content.
	 */
	public ColorBar colorBar = new ColorBar();

	public SpeedColorsWindow() {
		super(Messages.get("colorsToSpeed"));
		// Packed after the content is set, so the window takes the panel's preferred size.
		setContentPane(new ColorBarPanel(colorBar));
		pack();
	}
}
