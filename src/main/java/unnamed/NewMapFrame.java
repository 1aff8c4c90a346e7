package unnamed;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Makes a map from an image file (File > create map): after the image is chosen, asks for the
 * longitude and latitude of its top-left and bottom-right corners. map stays null when the user
 * cancels.
 */
public class NewMapFrame extends JPanel implements FileLoader {
	public MapImage map = null;

	private JTextField left = new JTextField("0", 10);
	private JTextField top = new JTextField("0", 10);
	private JTextField right = new JTextField("0", 10);
	private JTextField bottom = new JTextField("0", 10);

	public NewMapFrame() {
		super(new GridLayout(4, 2));
		add(new JLabel("West (top-left longitude)"));
		add(left);
		add(new JLabel("North (top-left latitude)"));
		add(top);
		add(new JLabel("East (bottom-right longitude)"));
		add(right);
		add(new JLabel("South (bottom-right latitude)"));
		add(bottom);
	}

	public void load(File file) {
		ImageIcon image = new ImageIcon(file.getAbsolutePath());
		int answer = JOptionPane.showConfirmDialog(null, this, file.getName(), JOptionPane.OK_CANCEL_OPTION);
		if (answer != JOptionPane.OK_OPTION)
			return;
		try {
			Anchor topLeft = new Anchor(Double.parseDouble(left.getText().trim()),
				Double.parseDouble(top.getText().trim()), 0);
			Anchor bottomRight = new Anchor(Double.parseDouble(right.getText().trim()),
				Double.parseDouble(bottom.getText().trim()), 0);
			map = new MapImage(file, image, 0, 0, image.getIconWidth(), image.getIconHeight(),
				topLeft, bottomRight, 50);
		} catch (NumberFormatException e) {
			MainWindow.showMessage(e.getMessage());
		}
	}
}
