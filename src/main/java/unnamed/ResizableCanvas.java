/*
 * Draws a timeline of the tracks in the model's "track" channel: each track gets a bar from the
 * time of its first point to the time of its last, scaled across the view's start-to-end span, and
 * a red vertical line marks the cursor time. The inner drawing component takes its width from the
 * viewport and its height from the number of tracks, so the rows scroll only vertically. Changes
 * to the view or to the track channel reach stateChanged, which resizes the drawing and repaints
 * it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A canvas that follows the size given to it and shows, in a scroll pane, one bar per track over
 * the time span of the chart view, with the playback cursor as a vertical line.
 */
public class ResizableCanvas extends JPanel implements ChangeListener {
	public JScrollPane scrollPane;

	private RaceModel model;

	private ChartView view;

	private JComponent drawing;

	private static final int ROW_HEIGHT = 20;

	public ResizableCanvas(RaceModel model, ChartView view) {
		super(new BorderLayout());
		this.model = model;
		this.view = view;
		drawing = new JComponent() {
			public Dimension getPreferredSize() {
				int rows = model.getChannel("track").items.size();
				// The height is 10 plus 20 pixels per track, so 3 tracks give 70. The width
				// follows the viewport, with at least 1.
				return new Dimension(Math.max(1, scrollPane.getViewport().getWidth()), 10 + rows * ROW_HEIGHT);
			}

			protected void paintComponent(Graphics g) {
				paintTracks(g, getWidth());
			}
		};
		scrollPane = new JScrollPane(drawing);
		add(scrollPane, BorderLayout.CENTER);
		if (view != null)
			view.addChangeListener(this);
		model.getChannel("track").addChangeListener(this);
	}

	public void setSize(int w, int h) {
		super.setSize(w, h);
		validate();
	}

	private int toX(long time, long start, long span, int width) {
		// Maps a time to a pixel column linearly: start 0, span 60000 ms, width 600 and time 30000
		// give 300. A span of zero or less puts every time at 0 instead of dividing by it.
		return span <= 0 ? 0 : (int) ((time - start) * (double) width / span);
	}

	private void paintTracks(Graphics g, int width) {
		ArrayList tracks = model.getChannel("track").items;
		// Nothing is painted until the view has both a start time and an end time.
		if (view == null || view.getStartTime() == null || view.getEndTime() == null)
			return;
		long start = view.getStartTime().getTime();
		long span = view.getEndTime().getTime() - start;
		for (int i = 0; i < tracks.size(); i++) {
			Track track = (Track) tracks.get(i);
			if (track.size() == 0)
				continue;
			int x1 = toX(track.getPoint(0).time.getTime(), start, span, width);
			int x2 = toX(track.getPoint(track.size() - 1).time.getTime(), start, span, width);
			// Row i starts at 5 + 20i. The bar is inset 4 pixels at top and bottom, so it is 12
			// pixels high.
			int y = 5 + i * ROW_HEIGHT;
			g.setColor(track.color == null ? Color.gray : track.color);
			// The width is at least 1, so a track whose first and last points fall on the same
			// pixel still shows.
			g.fillRect(x1, y + 4, Math.max(1, x2 - x1), ROW_HEIGHT - 8);
			g.setColor(Color.black);
			if (track.name != null)
				g.drawString(track.name, x1 + 2, y + ROW_HEIGHT - 6);
		}
		if (view.getCursorTime() != null) {
			int x = toX(view.getCursorTime().getTime(), start, span, width);
			g.setColor(Color.red);
			g.drawLine(x, 0, x, drawing.getHeight());
		}
	}

	public void stateChanged(ChangeEvent e) {
		// Revalidating makes the scroll pane read the preferred size again, which changes when
		// tracks are added or removed.
		drawing.revalidate();
		repaint();
	}
}
