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
	 * The table and both fields show this session; the frame listens to it for name and key
	 * changes.
	 */
	private RaceSource raceSource;
	private JLabel raceLabel;
	/**
	 * Final so the anonymous listener can read it through getRaceField.
	 */
	private final JTextField raceField;

	public RemoteRaceFrame(RaceSource dataSource) {
		this.raceSource = dataSource;
		Container c = getContentPane();

		c.setLayout(new BorderLayout());
		JTable table = new JTable(new RaceTableModel(raceSource));
		c.add(new JScrollPane(table), BorderLayout.CENTER);

		Box box = Box.createVerticalBox();
		box.add(Box.createVerticalStrut(5));
		Box b = Box.createHorizontalBox();

		final JTextField trackField = new JTextField();
		// Enter in the field starts the search; an unknown track shows a message rather than
		// changing the view.
		trackField.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent e) {
				lookupTrack(trackField.getText());
			}
		});

		b.add(new JLabel(Messages.get("lookupRemoteTrack")));
		b.add(trackField);

		box.add(b);
		box.add(Box.createVerticalStrut(5));
		JButton resetButton = new JButton(Messages.get("resetRemote"));
		resetButton.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent e) {
				getRaceSource(RemoteRaceFrame.this).reset();
			}
		});
		box.add(resetButton);
		box.add(Box.createVerticalStrut(5));
		c.add(box, BorderLayout.SOUTH);

		Box labelBox = Box.createVerticalBox();

		b = Box.createHorizontalBox();
		b.add(new JLabel(Messages.get("currentRace")));
		raceLabel = new JLabel(Messages.get("noRaceConnected"));
		raceLabel.setForeground(Color.RED);
		// The second argument is the style bit mask; 20 is not one of Font's documented style
		// values.
		raceLabel.setFont(new Font("arial", 20, 20));
		b.add(raceLabel);

		labelBox.add(Box.createVerticalStrut(8));
		labelBox.add(b);
		labelBox.add(Box.createVerticalStrut(8));

		b = Box.createHorizontalBox();

		raceField = new JTextField();
		raceField.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent e) {
				lookupRace(getRaceField(RemoteRaceFrame.this).getText());
			}
		});

		b.add(new JLabel(Messages.get("lookupRemoteRace")));
		b.add(Box.createHorizontalGlue());
		b.add(raceField);
		b.add(Box.createHorizontalStrut(100));

		labelBox.add(b);
		labelBox.add(Box.createVerticalStrut(16));

		c.add(labelBox, BorderLayout.NORTH);

		setSize(250, 600);
		// pack() runs after setSize, so the final size comes from the preferred sizes of the
		// components.
		pack();

		// Registered last, once raceLabel and raceField exist, since stateChanged writes to both.
		raceSource.addChangeListener(this);
	}

	public final void lookupTrack(String file) {
		boolean success = raceSource.findTrack(file);
		if (!success) {
			MainWindow.showMessage(Messages.get("remoteTrackDoesntExist"));
		}
	}

	public final void lookupRace(String file) {
		boolean success = raceSource.findRace(file);
		if (!success) {
			MainWindow.showMessage(Messages.get("remoteRaceDoesntExist"));
		}
	}

	/**
	 * A null race name shows the "no race" message and a null key clears the field, so a reset
	 * session leaves no stale text.
	 */
	public final void stateChanged(ChangeEvent e) {
		String r = raceSource.raceName;
		if (r == null) {
			r = Messages.get("noRaceConnected");
		}
		raceLabel.setText(r);

		String n = raceSource.raceKey;
		if (n == null) {
			n = "";
		}
		raceField.setText(n);
	}

	 public static RaceSource getRaceSource(RemoteRaceFrame p) {
        return p.raceSource;
    }

	 public static JTextField getRaceField(RemoteRaceFrame p) {
        return p.raceField;
    }

}
