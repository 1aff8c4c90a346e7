package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The About box of the Info menu: name, version, date and copyright of the program. It shows
 * itself when created.
 */
public final class AboutDialog extends JDialog implements ActionListener {
	private JButton okButton = new JButton(Messages.get("okButton"));

	public AboutDialog() {
		// With no owner frame and modal set to false, the box does not block the main window;
		// closing it disposes of it.
		super((JFrame) null, Messages.get("infoTitle"), false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		// The registration line looks up the "key" preference; when no preferences are loaded the
		// empty key is checked instead, so building the box does not depend on them.
		JLabel text = new JLabel("<html><center><p style='font-size:18;color:blue'>" + Messages.get("softwareName")
				+ " " + Messages.get("softwareVersion") + "</p><p>" + Messages.get("softwareDate") + "<br>"
				+ Messages.get("copyright") + "</p><p>"
				+ Messages.get(Registration.isValidKey(MainWindow.prefs == null ? "" : MainWindow.prefs.get("key", ""))
						? "registered" : "unregistered") + " " + Messages.get("version")
				+ "</p></center></html>");
		text.setHorizontalAlignment(SwingConstants.CENTER);
		text.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
		content.add(text, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		okButton.addActionListener(this);
		buttons.add(okButton);
		content.add(buttons, BorderLayout.SOUTH);

		// Packing must come before centring, so the window is placed by its final size.
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * The OK button is the only source registered with this listener, so any action closes the
	 * box.
	 */
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
