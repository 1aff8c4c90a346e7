package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The proxy settings dialog (Settings menu): host and port of an HTTP proxy, stored in the
 * preferences proxy and port that MainWindow reads at start, and applied at once. An empty host
 * means no proxy.
 */
public final class ProxySettingsDialog extends JDialog implements ActionListener {
	private JTextField hostField = new JTextField(20);
	private JTextField portField = new JTextField(6);
	private JButton okButton = new JButton(Messages.get("okButton"));
	private JButton cancelButton = new JButton(Messages.get("cancel"));

	public ProxySettingsDialog() {
		// Modal with no owner frame, so setVisible(true) in open blocks until the dialog is
		// hidden.
		super((JFrame) null, Messages.get("proxySetting"), true);
		// Closing only hides the dialog, so the same instance can be opened again.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fields.add(new JLabel(Messages.get("proxyHost")));
		fields.add(hostField);
		fields.add(new JLabel(Messages.get("proxyPort")));
		fields.add(portField);
		getContentPane().add(fields, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Shows the stored values and waits for the user.
	 */
	public void open() {
		// Without preferences, the fields keep whatever they last held.
		if (MainWindow.prefs != null) {
			hostField.setText(MainWindow.prefs.get("proxy", ""));
			portField.setText(MainWindow.prefs.get("port", ""));
		}
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		// Only OK stores, with the values trimmed. OK and Cancel both hide the dialog.
		if (e.getSource() == okButton)
			store(hostField.getText().trim(), portField.getText().trim());
		setVisible(false);
	}

	/**
	 * Stores the proxy in the preferences and sets it for the connections opened from now on.
	 */
	public static void store(String host, String port) {
		if (MainWindow.prefs != null) {
			MainWindow.prefs.put("proxy", host);
			MainWindow.prefs.put("port", port);
		}
		// The system properties are read when connections are made, so only later connections use
		// the change.
		Properties properties = System.getProperties();
		// An empty host clears both properties and the port is ignored. A host with an empty port
		// is still set as given.
		if (host.equals("")) {
			properties.remove("http.proxyHost");
			properties.remove("http.proxyPort");
		} else {
			properties.put("http.proxyHost", host);
			properties.put("http.proxyPort", port);
		}
	}
}
