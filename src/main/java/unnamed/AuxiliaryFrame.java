package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The "remote RF" window: shows what the tracker host holds for the connected live session
 * (the packets sent with its login), fetched again with the refresh button.
 */
public final class AuxiliaryFrame extends JFrame implements ActionListener {
	private RaceModel model;
	private JTextArea text = new JTextArea(20, 40);

	public AuxiliaryFrame(RaceModel model) {
		super(Messages.get("remoteRF"));
		this.model = model;
		text.setEditable(false);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		JButton refresh = new JButton(Messages.get("refreshRemote"));
		refresh.addActionListener(this);
		getContentPane().add(refresh, BorderLayout.SOUTH);
		pack();
		refresh();
	}

	/**
	 * Fetches the session's data from the host; without a session there is nothing to show.
	 */
	public final void refresh() {
		if (RaceSource.session == null) {
			text.setText(Messages.get("noRaceConnected"));
			return;
		}
		ArrayList lines = RaceSource.fetch("getdata.php", RaceSource.session);
		if (lines == null) {
			text.setText(Messages.get("remoteRaceDoesntExist"));
			return;
		}
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < lines.size(); i++)
			b.append(lines.get(i)).append('\n');
		text.setText(b.toString());
	}

	public final void actionPerformed(ActionEvent e) {
		refresh();
	}
}
