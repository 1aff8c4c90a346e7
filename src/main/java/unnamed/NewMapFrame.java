package unnamed;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Makes a map from an image file (Maps > create map): after the image is chosen, asks for the
 * west and east longitudes and the north and south latitudes that it covers, the tracks' box at
 * first. The image spans west to east, its middle row on the middle latitude (so it is scaled, not
 * stretched or turned). map stays null when the user cancels.
 */
public class NewMapFrame extends JPanel implements FileLoader {
	public MapImage map = null;

	private JTextField left = new JTextField("0", 10);
	private JTextField top = new JTextField("0", 10);
	private JTextField right = new JTextField("0", 10);
	private JTextField bottom = new JTextField("0", 10);

	public NewMapFrame(RaceModel model) {
		super(new GridLayout(4, 2));
		// The fields start at the tracks' lon/lat box.
		left.setText("" + model.minLeft);
		top.setText("" + model.maxTop);
		right.setText("" + model.maxRight);
		bottom.setText("" + model.minBottom);
		add(new JLabel("West (longitude)"));
		add(left);
		add(new JLabel("North (latitude)"));
		add(top);
		add(new JLabel("East (longitude)"));
		add(right);
		add(new JLabel("South (latitude)"));
		add(bottom);
	}

	public void load(File file) {
		ImageIcon image = new ImageIcon(file.getAbsolutePath());
		int answer = JOptionPane.showConfirmDialog(null, this, file.getName(), JOptionPane.OK_CANCEL_OPTION);
		if (answer != JOptionPane.OK_OPTION)
			return;
		try {
			double middle = (Double.parseDouble(top.getText().trim()) + Double.parseDouble(bottom.getText().trim())) / 2;
			Anchor west = new Anchor(Double.parseDouble(left.getText().trim()), middle, 0);
			Anchor east = new Anchor(Double.parseDouble(right.getText().trim()), middle, 0);
			// The anchors are pixels (0, h/2) and (w, h/2), so the north and south values only set
			// the middle latitude, and the image height follows from the same scale. Example: an
			// 800×600 image has its anchors on row 300.
			map = new MapImage(file, image, 0, image.getIconHeight() / 2.0, image.getIconWidth(),
				image.getIconHeight() / 2.0, west, east, 50);
		} catch (NumberFormatException e) {
			MainWindow.showMessage(e.getMessage());
		}
	}
}
