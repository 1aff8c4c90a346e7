package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the graphs that draw every track of the race model in one chart (the polar plot). It
 * paints the grid and the data of each shown track into a cached image, rebuilt when needsRedraw
 * is set, then the vector of each track at the clock time and an overlay. Subclasses get the
 * track events through the hooks onItemsRemoved, onTracksAppeared, onItemsChanged,
 * onItemsMoved and onRaceSelChanged; a track added is passed to registerWith.
 */
public abstract class TrackChartPanel extends Graph implements ItemObserver, ChangeListener,
		PlaybackListener {
	public JSlider scaleSlider;

	public ChartView clock;

	public RaceModel raceModel;

	public DataSet trackData;

	/** the live list of the tracks of the race model */
	public ArrayList tracks;

	/** the tracks registered with this chart, in the order of tracks */
	public ArrayList trackEntries = new ArrayList();

	/** index of the point of the track last passed to updateCursor, -1 if none */
	public int cursor = -1;

	public int chartWidth;

	public int chartHeight;

	/** set to rebuild the cached image of the grid and data */
	public boolean needsRedraw = true;

	public int controlRows = 1;

	private BufferedImage image;

	public TrackChartPanel(AppContext context, RaceModel raceModel, ChartView clock) {
		super(context);
		this.raceModel = raceModel;
		this.clock = clock;
		// tracks is the data set's own list, so it follows tracks as they are added and removed.
		trackData = raceModel.getChannel("track");
		tracks = trackData.items;
		scaleSlider = new JSlider(0, 100, 50);
		scaleSlider.setOpaque(false);
		scaleSlider.setPreferredSize(new java.awt.Dimension(90, 15));
		scaleSlider.addChangeListener(this);
		addComponent(scaleSlider, 2, 2);
		if (clock != null) {
			clock.addChangeListener(this);
			clock.addPlaybackListener(this);
		}
		trackData.addChangeListener(this);
		trackData.addItemObserver(this);
		// the tracks already there are registered once the subclass is built
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				registerAll();
			}
		});
	}

	/**
	 * Registers every track of the data set that is not registered yet.
	 */
	public final void registerAll() {
		// An empty data set gives register(0, -1), which registers nothing but still asks for a
		// redraw.
		register(0, tracks.size() - 1);
	}

	/**
	 * Registers the tracks from..to of the data set that are not registered yet.
	 */
	private void register(int from, int to) {
		for (int i = from; i <= to; i++) {
			Track track = (Track) tracks.get(i);
			// A track that is already registered is skipped, so itemsAdded after registerAll does
			// not register it twice.
			if (!trackEntries.contains(track)) {
				// The track goes in at its data-set index, or at the end when fewer are
				// registered, to keep the order of tracks.
				trackEntries.add(Math.min(i, trackEntries.size()), track);
				registerWith(track);
			}
		}
		needsRedraw = true;
		repaint();
	}

	/** Called once for each track shown by this chart. */
	public abstract void registerWith(Track track);

	public abstract void drawGrid(Graphics2D g);

	public abstract void drawData(Graphics2D g, Track track);

	/** Draws the track's value at the clock time. */
	public abstract void drawVector(Graphics2D g, Track track);

	public void drawOverlay(Graphics2D g) {
	}

	public abstract void onItemsRemoved(ItemRangeEvent e);

	public abstract void onTracksAppeared(ItemRangeEvent e);

	public abstract void onItemsChanged(ItemRangeEvent e);

	public abstract void onItemsMoved(ItemRangeEvent e);

	public abstract void onRaceSelChanged(SelectionEvent e);

	/** Called after each paint. */
	public abstract void onIdle();

	public void updateScale() {
		needsRedraw = true;
		repaint();
	}

	public void setControlRows(int rows) {
		controlRows = rows;
	}

	public void addControl(JComponent comp, int slot, int pinned) {
		addComponent(comp, slot, pinned);
	}

	/**
	 * Sets cursor to the index of the track's point at the given timeline time, or -1 for an
	 * empty track.
	 */
	public void updateCursor(Track track, long time) {
		if (clock != null)
			time = clock.adjustTime(track, time);
		cursor = track.indexOfTime(time);
	}

	public void stateChanged(ChangeEvent e) {
		// Clock changes only repaint, since the vectors are drawn over the cached image on every
		// paint.
		if (e.getSource() == scaleSlider)
			updateScale();
		else if (e.getSource() != clock)
			needsRedraw = true;
		repaint();
	}

	public void onModelChanged(ChartView view) {
		repaint();
	}

	public void updateContent() {
		needsRedraw = true;
	}

	public void paintChart(Graphics2D g) {
		if (!visible || width <= 0 || height <= 0)
			return;
		chartWidth = width;
		chartHeight = height;
		// A resized chart needs a new image of the new size.
		if (image == null || image.getWidth() != width || image.getHeight() != height)
			needsRedraw = true;
		if (needsRedraw) {
			// The flag is cleared before drawing, so a request made while drawing is kept for the
			// next paint.
			needsRedraw = false;
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D imageGraphics = image.createGraphics();
			// The cached image is drawn with the rendering hints of the target graphics.
			imageGraphics.setRenderingHints(g.getRenderingHints());
			drawGrid(imageGraphics);
			for (int i = 0; i < trackEntries.size(); i++) {
				Track track = (Track) trackEntries.get(i);
				if (!track.hidden)
					drawData(imageGraphics, track);
			}
			imageGraphics.dispose();
		}
		g.drawImage(image, 0, 0, null);
		for (int i = 0; i < trackEntries.size(); i++) {
			Track track = (Track) trackEntries.get(i);
			// A vector needs at least one point and a cursor time.
			if (!track.hidden && track.size() > 0 && clock != null && clock.getCursorTime() != null)
				drawVector(g, track);
		}
		drawOverlay(g);
		onIdle();
	}

	/** Tracks first..last were added: each is registered. */
	public final void itemsAdded(ItemRangeEvent e) {
		register(e.first, e.last);
	}

	/** Tracks first..last are about to be removed. */
	public final void itemsRemoving(ItemRangeEvent e) {
		for (int i = e.first; i <= e.last; i++)
			((Track) tracks.get(i)).removeChangeListener(this);
		onItemsRemoved(e);
		needsRedraw = true;
	}

	public final void itemsChanged(ItemRangeEvent e) {
		onItemsChanged(e);
		needsRedraw = true;
		repaint();
	}

	public final void itemsMoved(ItemRangeEvent e) {
		onItemsMoved(e);
		needsRedraw = true;
		repaint();
	}

	/** Reload all: sent on registration; the tracks are registered after the constructor. */
	public final void reloadAll(ItemRangeEvent e) {
		onTracksAppeared(e);
	}

	public final void handle(SelectionEvent e) {
		onRaceSelChanged(e);
	}
}
