/*
 * Shows the remote race session: a table over raceSource, a field to look up a track by key, a
 * reset button, and at the top the current race name with a field to look up a race. Pressing
 * Enter in either field calls lookupTrack or lookupRace, which show a message when the lookup
 * fails. The frame registers as a change listener last, and each change copies raceSource's
 * raceName and raceKey into the label and the race field.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Cadre de visualisation des données concernant la session en cours.
 */
public final class RemoteRaceFrame extends JFrame implements ChangeListener {

	/**
	 * Session that the lookups and reset act on, and whose changes this frame displays.
	 */
	private RaceSource raceSource;
	private JLabel raceLabel;
	/**
	 * Final so the anonymous listener can read it.
	 */
	private final JTextField raceField;

	public RemoteRaceFrame(RaceSource raceSource) {
		this.raceSource = raceSource;
		Container content = getContentPane();

		content.setLayout(new BorderLayout());
		JTable table = new JTable(new RaceTableModel(raceSource));
		content.add(new JScrollPane(table), BorderLayout.CENTER);

		Box box = Box.createVerticalBox();
		box.add(Box.createVerticalStrut(5));
		Box row = Box.createHorizontalBox();

		// Final so that the anonymous listener can read its text when Enter is pressed.
		final JTextField trackField = new JTextField();
		trackField.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent e) {
				lookupTrack(trackField.getText());
			}
		});

		row.add(new JLabel(Messages.get("lookupRemoteTrack")));
		row.add(trackField);

		box.add(row);
		box.add(Box.createVerticalStrut(5));
		JButton resetButton = new JButton(Messages.get("resetRemote"));
		resetButton.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent e) {
				raceSource.reset();
			}
		});
		box.add(resetButton);
		box.add(Box.createVerticalStrut(5));
		content.add(box, BorderLayout.SOUTH);

		Box labelBox = Box.createVerticalBox();

		row = Box.createHorizontalBox();
		row.add(new JLabel(Messages.get("currentRace")));
		// Shows the no-race text in red until the first change event arrives.
		raceLabel = new JLabel(Messages.get("noRaceConnected"));
		raceLabel.setForeground(Color.RED);
		raceLabel.setFont(new Font("arial", 20, 20));
		row.add(raceLabel);

		labelBox.add(Box.createVerticalStrut(8));
		labelBox.add(row);
		labelBox.add(Box.createVerticalStrut(8));

		row = Box.createHorizontalBox();

		raceField = new JTextField();
		raceField.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent e) {
				lookupRace(raceField.getText());
			}
		});

		row.add(new JLabel(Messages.get("lookupRemoteRace")));
		row.add(Box.createHorizontalGlue());
		row.add(raceField);
		row.add(Box.createHorizontalStrut(100));

		labelBox.add(row);
		labelBox.add(Box.createVerticalStrut(16));

		content.add(labelBox, BorderLayout.NORTH);

		setSize(250, 600);
		pack();

		// Registered after all components exist, since stateChanged writes to raceLabel and
		// raceField.
		raceSource.addChangeListener(this);
	}

	/**
	 * A failed lookup shows a message; a successful one needs no further action here.
	 */
	public final void lookupTrack(String key) {
		boolean success = raceSource.findTrack(key);
		if (!success) {
			MainWindow.showMessage(Messages.get("remoteTrackDoesntExist"));
		}
	}

	public final void lookupRace(String key) {
		boolean success = raceSource.findRace(key);
		if (!success) {
			MainWindow.showMessage(Messages.get("remoteRaceDoesntExist"));
		}
	}

	/**
	 * A null name falls back to the no-race text and a null key empties the field.
	 */
	public final void stateChanged(ChangeEvent e) {
		String name = raceSource.raceName;
		if (name == null) {
			name = Messages.get("noRaceConnected");
		}
		raceLabel.setText(name);

		String key = raceSource.raceKey;
		if (key == null) {
			key = "";
		}
		raceField.setText(key);
	}

}
