/*
 * Lists the newest point of each track (name, display time, latitude and longitude, speed in m/s)
 * in a read-only text area. The constructor subscribes to the model's "track" channel and fills
 * the text once. After that, each change event rebuilds the whole text from the current track
 * list.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The "remote RF" window: the latest point of each track of the model (time, position, speed in
 * m/s), one line a track, written again whenever the model's track channel changes.
 */
public final class AuxiliaryFrame extends JFrame implements ChangeListener {
	private RaceModel model;
	private JTextArea text = new JTextArea(20, 40);

	public AuxiliaryFrame(RaceModel model) {
		super(Messages.get("remoteRF"));
		this.model = model;
		text.setEditable(false);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		pack();
		// From here the frame is told about every add, removal or clear in the track channel.
		model.getChannel("track").addChangeListener(this);
		// Fills the text once before any change event arrives, so the window is not blank at
		// first.
		refresh();
	}

	public final void refresh() {
		ArrayList tracks = model.getChannel("track").items;
		StringBuffer lines = new StringBuffer(Messages.get("name") + " | " + Messages.get("time") + " | "
				+ Messages.get("latLong") + " | " + Messages.get("speed") + "\n");
		for (int i = 0; i < tracks.size(); i++) {
			Track track = (Track) tracks.get(i);
			// A track with no points is skipped: its last index would be -1.
			if (track.size() == 0) continue;
			// The newest point is taken as the last one stored; for example, with 120 points that
			// is index 119.
			TrackPoint p = track.getPoint(track.size() - 1);
			// The point's time goes through the tracker's adjustTime before TimeFormat formats it.
			lines.append(track.name).append(" | ").append(TimeFormat.formatTime(model.tracker.adjustTime(p.time).getTime())).append(" | ")
					.append(Formats.coordFormat.format(p.latitude)).append(' ')
					.append(Formats.coordFormat.format(p.longitude)).append(" | ")
					.append(Formats.speedFormat.format(p.speed)).append(' ').append(Messages.get("unitMPS")).append('\n');
		}
		// Replaces the whole text, so lines of removed tracks disappear.
		text.setText(lines.toString());
	}

	public final void stateChanged(ChangeEvent e) {
		refresh();
	}
}
