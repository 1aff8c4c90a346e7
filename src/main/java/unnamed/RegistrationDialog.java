package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal window of an unregistered copy: it shows the trial state (launches and days left) and
 * lets the user type a registration key, stored in the preference key. The key is checked by
 * Registration at the next use.
 */
public final class RegistrationDialog extends JDialog implements ActionListener {
	/** launches allowed to an unregistered copy */
	public static final int MAX_LAUNCHES = 90;

	private JTextField keyField;
	private JButton okButton;
	private JButton laterButton;

	/**
	 * launches is shown against MAX_LAUNCHES, and a negative daysLeft shows as 0. The constructor
	 * returns only once the dialog is closed.
	 */
	public RegistrationDialog(MainWindow owner, int launches, int daysLeft) {
		// Modal: setVisible at the end blocks until the dialog is closed.
		super(owner, Messages.get("registrationTitle"), true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		JPanel info = new JPanel();
		info.setLayout(new BoxLayout(info, BoxLayout.Y_AXIS));
		info.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		info.add(new JLabel(Messages.get("unregistered") + " " + Messages.get("version")));
		info.add(Box.createVerticalStrut(10));
		info.add(new JLabel(Messages.get("trialLaunches") + " " + launches + " / " + MAX_LAUNCHES));
		info.add(new JLabel(Messages.get("trialDaysLeft") + " " + Math.max(0, daysLeft)));
		info.add(Box.createVerticalStrut(10));
		info.add(new JLabel(Messages.get("registrationKey")));
		// Without preferences the field starts empty and a typed key is not stored.
		keyField = new JTextField(MainWindow.prefs == null ? "" : MainWindow.prefs.get("key", ""), 30);
		info.add(keyField);
		content.add(info, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton(Messages.get("okButton"));
		laterButton = new JButton(Messages.get("registerLater"));
		okButton.addActionListener(this);
		laterButton.addActionListener(this);
		buttons.add(okButton);
		buttons.add(laterButton);
		content.add(buttons, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// The trimmed key is stored even when refused, so the field shows it again next time.
			String key = keyField.getText().trim();
			if (MainWindow.prefs != null)
				MainWindow.prefs.put("key", key);
			// Registration refuses every key, so OK always ends with the invalid-key message.
			if (!Registration.isValidKey(key))
				MainWindow.showMessage(Messages.get("invalidKey"));
		}
		// Both buttons close the dialog, and Later stores nothing.
		dispose();
	}
}
