/*
 * Plots one value per track against time as a Swing chart, in one of two modes. In focused mode a
 * fixed zoom from the slider is centred on the model's cursor time. In scrolling mode the whole
 * model span fits the width, with an optional eye-fish warp around the mouse, and the curves are
 * cached in an offscreen image that is redrawn only when needsRepaint is set. Subclasses supply
 * valueAt, the low and high values, the label and the averaging mode. Events from the model, the
 * track data and the layout feed recomputeValues, which fills the selection averages, and rebuild,
 * which sets the vertical range used by toY. Mouse x is turned into a time by currentTime and sent
 * to the model, and a daemon thread animates the eye-fish parameters as the mouse enters and
 * leaves.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractTimeChart extends Graph implements Runnable,
		ChangeListener, ItemObserver, ChartListener, MouseMotionListener,
		MouseListener, ActionListener, PlaybackListener, MouseWheelListener {
	/**
	 * Values compared with getMode(); recomputeValues and both selection label painters branch on
	 * them.
	 */
	public static int MODE_DISTANCE = 0;

	public static int MODE_TIME = 1;

	public static int MODE_GAP = 2;

	/**
	 * values, labels and entries are parallel lists filled by recomputeValues: index j holds the
	 * average, its formatted text and the Track for the j-th enabled, visible track.
	 */
	public ArrayList values = new ArrayList();

	public ArrayList labels = new ArrayList();

	public ArrayList entries = new ArrayList();

	public LayoutModel layout;

	public TrackTable trackTable;

	public ChartView model;

	public DataSet trackData;

	/**
	 * Grid spacing in value units; recomputed by computeTickStep whenever the min/max range is
	 * widened or rebuilt.
	 */
	private int tickStep;

	public JSlider zoomSlider;

	public JToggleButton focusToggle;

	public JToggleButton eyeFishToggle;

	/**
	 * cursorDate, rangeDate and dragDate are reused by the painters through setTime rather than
	 * allocated each frame; rangeDate and dragDate hold durations, not instants.
	 */
	private Date cursorDate;

	private Date rangeDate;

	private Date dragDate;

	/**
	 * Horizontal scale used only in focused mode; set from zoomSlider by updateScale.
	 */
	public double pixelsPerMillis;

	private ArrayList trackEntries;

	/**
	 * One Boolean per element of trackEntries at the same index; itemsAdded and itemsRemoving keep
	 * the two lists the same length.
	 */
	private ArrayList entryEnabled;

	public boolean hovered = false;

	public boolean focused = false;

	/**
	 * Time at the horizontal centre in focused mode, taken from the model cursor in paintFixed;
	 * currentTime reads it, so mouse mapping uses the value from the last paint.
	 */
	public long centerTime;

	public boolean mouseInside = false;

	private boolean dragging = false;

	public double minValue;

	public double maxValue;

	private static NumberFormat valueFormat;

	/**
	 * When false, the next updateMin/updateMax call overwrites the bound instead of comparing with
	 * it.
	 */
	private boolean rangeValid = false;

	public int mouseX;

	private int mouseY;

	/**
	 * The hover and rest scale/step pairs are set by updateSpan; currentScale and currentStep are
	 * interpolated between them by run() and read by warp.
	 */
	private double hoverScale;

	private double restScale;

	private double hoverStep;

	private double restStep;

	private double currentScale;

	private double currentStep;

	/**
	 * Frame index 0..16 of the hover transition; hoverDirection is +1 after mouseEntered and -1
	 * after mouseExited.
	 */
	private int animStep = 0;

	private int hoverDirection;

	/**
	 * needsRepaint makes paintScrolling redraw the cached curve image; needsBuffer also makes it
	 * allocate a new image at the current size.
	 */
	private boolean needsRepaint = true;

	private boolean needsBuffer = true;

	private boolean eyeFishEnabled = false;

	private BufferedImage buffer;

	private Graphics2D bufferGraphics;

	/**
	 * Written on the event thread and read by the animation thread before it takes the lock, hence
	 * volatile.
	 */
	private volatile boolean paused;

	private Thread animThread;

	public static final Font LABEL_FONT = new Font(null, Font.PLAIN, 10);

	static {
		// Used by paintCursorValue; shows at most one decimal.
		valueFormat = NumberFormat.getNumberInstance();
		valueFormat.setMaximumFractionDigits(1);
	}

	public AbstractTimeChart(AppContext context, RaceModel data, ChartView model) {
		this(context, data, model, null);

	}

	/**
	 * With the default false, only tracks whose reversed flag is unset start enabled; a subclass
	 * returning true enables reversed tracks too.
	 */
	public boolean isMirrored() {
		return false;
	}

	/**
	 * Order matters: the flags must exist before TrackTable is built, zoomSlider before
	 * updateScale, and the range from addEntry before the listeners can trigger painting. layout
	 * may be null, and then no layout or wind listener is registered.
	 */
	public AbstractTimeChart(AppContext context, RaceModel data,
			ChartView model, LayoutModel layout) {
		super(context);
		this.layout = layout;
		hovered = false;
		focused = false;
		mouseInside = false;
		dragging = false;
		rangeValid = false;
		needsRepaint = true;
		needsBuffer = true;
		this.model = model;
		this.trackData = data.getChannel("track");
		cursorDate = new Date();
		rangeDate = new Date();
		dragDate = new Date();

		// Same list object as trackData.items, so data set changes show here directly; the item
		// events keep entryEnabled aligned with it.
		trackEntries = trackData.items;
		entryEnabled = new ArrayList();
		for (int i = 0; i < trackEntries.size(); i++) {
			Track track = (Track) trackEntries.get(i);
			// Reversed track with isMirrored() false gives false; a track that is not reversed
			// always gives true.
			entryEnabled.add(new Boolean(track.reversed && isMirrored()
					|| !track.reversed));
		}

		trackTable = new TrackTable(this, trackData, entryEnabled);
		addComponent(new TablePane(trackTable), 2, 2);

		focusToggle = new JToggleButton(Messages
				.get("checkBoxFocused"), MainWindow.prefs.getBoolean(
				"focusedEnabled", false));
		focused = focusToggle.isSelected();
		focusToggle.addActionListener(this);
		focusToggle.setOpaque(false);
		addComponent(focusToggle, 2, 2);

		eyeFishEnabled = MainWindow.prefs.getBoolean("eyeFishEnabled", false);
		eyeFishToggle = new JToggleButton(Messages.get("eyeFishEnabledButton"),
				eyeFishEnabled);
		eyeFishToggle.addActionListener(this);
		eyeFishToggle.setOpaque(false);

		// The eye-fish toggle only belongs in scrolling mode; updateToggles at the end settles
		// which component occupies that slot either way.
		if (!focused) {
			addComponent(eyeFishToggle, 0, 2);
		}

		// Range 15..65, starting at 40; see updateScale for the resulting pixels per millisecond.
		zoomSlider = new JSlider(15, 65, 40);
		zoomSlider.setOpaque(false);
		zoomSlider.setPreferredSize(new Dimension(90, 15));
		zoomSlider.addChangeListener(this);

		updateScale();

		addMouseMotionListener(this);
		addMouseListener(this);
		for (int i = 0; i < trackEntries.size(); i++) {
			addEntry((Track) trackEntries.get(i));
		}

		model.addChangeListener(this);
		model.addPlaybackListener(this);
		model.addChartListener(this);
		// Needs model assigned; derives the eye-fish parameters from its span.
		updateSpan();

		trackTable.refresh();

		trackData.addChangeListener(this);
		trackData.addItemObserver(this);

		if (layout != null) {
			layout.addListener(this);
			layout.wind.model.addChangeListener(this);
		}

		addMouseWheelListener(this);

		updateToggles();
	}

	/**
	 * Synchronized like the paint methods, so a paint never reads the parallel lists while they
	 * are half filled. With no selection the lists stay empty and no average labels are drawn.
	 */
	public final synchronized void recomputeValues() {
		values.clear();
		labels.clear();
		entries.clear();

		if (!model.hasSelection()) {
			return;
		}

		for (int i = 0; i < trackEntries.size(); i++) {
			if (((Boolean) entryEnabled.get(i)).booleanValue() && !((Track) trackEntries.get(i)).hidden) {
				Track track = ((Track) trackEntries.get(i));

				long offset = 0;
				// In relative time the selection, which is measured from each track's start, is
				// shifted into the track's own clock by adding its offset.
				if (model.isRelativeTime()) {
					offset = -track.getOffset();
				}

				double totalWeight = 0.0;
				double totalSum = 0.0;
				double distance = track.integrate(model.getSelectionStart()
						- offset, model.getSelectionEnd() - offset,
						track.doppler);
				double avg;

				// If the track starts after the selection ends or ends before it starts, the
				// average is 0 while the distance still comes from integrate.
				if (track.getOffset() > model.getSelectionEnd() - offset
						|| track.getEnd().getTime() < model.getSelectionStart()
								- offset) {
					// no samples in range
					avg = 0;
				} else {

					int min = track.indexOfTime(model.getSelectionStart() - offset);
					int max = track.indexOfTime(model.getSelectionEnd() - offset);

					// GAP is the difference between the values at the selection end and start
					// samples, e.g. 130 at max and 100 at min gives 30.
					if (getMode() == MODE_GAP) {
						avg = valueAt(track, max) - valueAt(track, min);
					} else {
						// Inclusive sum over the samples in the selection. In TIME mode, values 10
						// and 20 with durations 1000 and 3000 give (10·1000 + 20·3000) / 4000 =
						// 17.5.
						for (int j = min; j <= max; j++) {
							totalWeight += track.getPoint(j).duration;
							if (getMode() == MODE_TIME) {
								totalSum += valueAt(track, j)
										* track.getPoint(j).duration;
							} else {
								totalSum += valueAt(track, j)
										* track.getPoint(j).coveredDistance(track.doppler);
							}
						}
						// TIME mode weights by sample duration; other modes weight by covered
						// distance. A zero total weight or distance yields NaN or infinity here.
						if (getMode() == MODE_TIME) {
							avg = totalSum / totalWeight;
						} else {
							avg = totalSum / distance;
						}
					}
				}

				// Label text is the average followed by the integrated distance in brackets, with
				// "-d" added for doppler tracks.
				labels.add(Formats.decimal.format(avg) + " ("
						+ DistanceFormat.format(distance)
						+ (track.doppler ? "-d" : "") + ")");
				values.add(new Double(avg));
				entries.add(track);
			}
		}
	}

	/**
	 * The averages may change with the model, so they are recomputed and the cached image is
	 * redrawn too.
	 */
	public final void onModelChanged(ChartView model) {
		recomputeValues();
		needsRepaint = true;
		repaint();
	}

	/**
	 * Several sources are checked in turn. Layout and heading changes can alter values, so the
	 * range, averages and scale are rebuilt; model changes only repaint; slider changes rescale.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == layout
				|| (e.getSource() instanceof HeadingSource)) {
			rebuild();
			recomputeValues();
			updateScale();
			needsRepaint = true;
			repaint();
		}
		if (e.getSource() == model) {
			// While a drag is in progress, every model change puts the point back at the time
			// under the mouse, using the two-argument setPoint with false.
			if (dragging) {
				model.setPoint(currentTime(), false);
			}
			repaint();
		} else if (e.getSource() == zoomSlider) {
			updateScale();
			repaint();
		}
		if (e.getSource() == trackData) {
			rebuild();
			recomputeValues();
			needsRepaint = true;
			repaint();
		}
	}

	private void updateScale() {
		// Exponential zoom: slider 40 gives 1.12^28 / 10000 ≈ 0.0024 px/ms, about 2.4 px per
		// second; 15 gives about 0.00014 and 65 about 0.04.
		pixelsPerMillis = Math.pow(1.12, zoomSlider.getValue() - 12) / 10000.0;
	}

	/**
	 * e.first..e.last is an inclusive index range of newly added tracks. The flags are appended, so this
	 * assumes the new tracks are at the end of the list.
	 */
	public final void itemsAdded(ItemRangeEvent e) {
		for (int i = e.first; i <= e.last; i++) {
			Track track = (Track) trackEntries.get(i);
			entryEnabled.add(new Boolean(
					(track.reversed && isMirrored()) || (!isMirrored() && !track.reversed)));
		}
		// addEntry only widens the existing range to cover each new track; the range is not reset.
		for (int i = e.first; i <= e.last; i++) {
			addEntry((Track) trackEntries.get(i));
		}
		trackTable.refresh();
		repaint();
	}

	/**
	 * Grows the value range to include this track, never shrinks it; rebuild is the path that
	 * recomputes it from scratch.
	 */
	private void addEntry(Track track) {
		needsRepaint = true;
		updateMin(getLowValue(track));
		updateMax(getHighValue(track));
		rangeValid = true;

		tickStep = computeTickStep();
	}

	public abstract double valueAt(Track track, int index);

	public abstract String getLabel();

	public abstract double getLowValue(Track entry);

	public abstract double getHighValue(Track entry);

	/**
	 * The first value after rangeValid is cleared always becomes the bound, whatever the old
	 * minValue was.
	 */
	private void updateMin(double value) {
		if (!rangeValid || value < minValue)
			minValue = value;
	}

	private void updateMax(double value) {
		if (!rangeValid || value > maxValue)
			maxValue = value;
	}

	/**
	 * rangeValid is set after the first track, so that track's low and high seed the range. With
	 * no tracks, minValue and maxValue keep their previous values.
	 */
	public final void rebuild() {
		rangeValid = false;
		for (int i = 0; i < trackEntries.size(); i++) {
			updateMin(getLowValue((Track) trackEntries.get(i)));
			updateMax(getHighValue((Track) trackEntries.get(i)));
			rangeValid = true;
		}

		tickStep = computeTickStep();

		needsRepaint = true;
		needsBuffer = true;
		repaint();
	}

	/**
	 * Removing at e.first repeatedly drops the inclusive range e.first..e.last, because each removal shifts
	 * the later flags down.
	 */
	public final void itemsRemoving(ItemRangeEvent e) {
		for (int i = e.first; i <= e.last; i++) {
			entryEnabled.remove(e.first);
		}
		rebuild();
	}

	public final void itemsMoved(ItemRangeEvent e) {
	}

	public final void itemsChanged(ItemRangeEvent e) {
	}

	public final void reloadAll(ItemRangeEvent e) {
		repaint();
	}

	/**
	 * Each toggle stores its state in the preferences; the eye-fish flag is read by warp and
	 * mouseMoved.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == focusToggle) {
			MainWindow.prefs.putBoolean("focusedEnabled", focusToggle
					.isSelected());
			updateToggles();
		}
		if (e.getSource() == eyeFishToggle) {
			MainWindow.prefs.putBoolean("eyeFishEnabled", eyeFishToggle
					.isSelected());
			eyeFishEnabled = eyeFishToggle.isSelected();
		}
	}

	/**
	 * The slot at 0,2 holds the zoom slider when focused and the eye-fish toggle when scrolling;
	 * setting needsRepaint makes the cached image redraw after the switch.
	 */
	public final void updateToggles() {
		focused = focusToggle.isSelected();
		needsRepaint = true;
		if (focused) {
			clearLayout(0);
			replaceComponent(zoomSlider, 0, 2, true);
		} else {
			clearLayout(0);
			replaceComponent(eyeFishToggle, 0, 2, true);
		}
		repaint();
	}

	public final void handle(SelectionEvent e) {
	}

	/**
	 * Returns early when not visible or when the model is not ready. The label is drawn black and
	 * then red one pixel up and left, giving a shadow.
	 */
	public final synchronized void paintChart(Graphics2D g) {
		super.paintChart(g);

		if (!visible)
			return;
		if (!model.ready)
			return;

		if (focused) {
			paintFixed(g);
		} else {
			paintScrolling(g);
		}

		g.setFont(LABEL_FONT);
		// Centred on three quarters of the width.
		int left = 3 * width / 4 - g.getFontMetrics().stringWidth(getLabel())
				/ 2;
		int bottom = g.getFontMetrics().getHeight();
		g.setColor(Color.BLACK);
		g.drawString(getLabel(), left, bottom);
		g.setColor(Color.RED);
		g.drawString(getLabel(), left - 1, bottom - 1);
	}

	/**
	 * Each curve is built outward from the sample at the cursor: forward until a point passes the
	 * right edge, then backward until one passes the left edge. The loop bound uses the shorter of
	 * the two lists.
	 */
	public final synchronized void paintFixed(Graphics2D g) {
		paintGrid(g);
		paintCursorValue(g);

		for (int i = 0; i < Math.min(entryEnabled.size(), trackEntries.size()); i++) {
			if (((Boolean) entryEnabled.get(i)).booleanValue() && !((Track) trackEntries.get(i)).hidden) {

				Track track = ((Track) trackEntries.get(i));

				g.setColor(track.color);

				long offset = 0;
				if (model.isRelativeTime()) {
					offset = -track.getOffset();
				}

				int x;
				double y;
				// Index of the sample at the cursor, with the cursor shifted into the track's own
				// clock.
				int sel = track.indexOfTime(new Date(model.getCursorTime().getTime()
						- offset));
				centerTime = model.getCursorTime().getTime();

				GeneralPath curve = new GeneralPath();
				// Example: width 400, a sample 10 000 ms after centerTime and 0.0024 px/ms gives x
				// = 200 + 24 = 224.
				x = width / 2
						+ (int) ((track.getPoint(sel).time.getTime() + offset - centerTime) * pixelsPerMillis);
				y = toY(valueAt(track, sel));
				curve.moveTo(x, (float) y);
				int firstX = x;
				double firstY = y;
				int lastx = x;

				// after

				for (int j = sel; j < track.size(); j++) {

					x = width / 2
							+ (int) ((track.getPoint(j).time.getTime() + offset - centerTime) * pixelsPerMillis);
					double val = valueAt(track, j);
					paintSegment(track, j, g, lastx, x);
					lastx = x;
					y = toY(val);

					curve.lineTo(x, (float) y);

					// The break comes after lineTo, so the first point beyond the edge is still
					// drawn and the line reaches the edge.
					if (x > width)
						break;
				}

				// before

				curve.moveTo(firstX, (float) firstY);
				// Restarting the path at the cursor sample makes the backward half join the
				// forward half there.
				lastx = firstX;

				for (int j = sel; j >= 0; j--) {

					x = width / 2
							+ (int) ((track.getPoint(j).time.getTime() + offset - centerTime) * pixelsPerMillis);
					double val = valueAt(track, j);
					paintSegment(track, j, g, lastx, x);
					lastx = x;
					y = toY(val);

					curve.lineTo(x, (float) y);

					if (x < 0)
						break;

				}

				g.draw(curve);
			}
		}

		g.setColor(Color.GREEN);
		g.drawLine(width / 2, 0, width / 2, height);
		g.drawString("" + TimeFormat.formatTime(model.getNowTime().getTime()), width / 2,
				22);

		long cursor;
		// The red mouse line and time are drawn only when the time under the mouse is not before
		// the model start; cursor is assigned inside the condition.
		if (mouseInside
				&& (cursor = (long) (centerTime + (mouseX - width / 2)
						/ pixelsPerMillis)) >= model.getStartTime().getTime()) {
			g.setColor(Color.RED);
			g.drawLine(mouseX, 0, mouseX, height);
			cursorDate.setTime(cursor);
			g
					.drawString("" + TimeFormat.formatTime(model.adjustTime(cursorDate).getTime()),
							mouseX, 35);
		}

		if (model.hasSelection()) {
			// Selection edges use the same centre mapping, without any per-track offset.
			int min = width
					/ 2
					+ (int) ((model.getSelectionStart() - centerTime) * pixelsPerMillis);
			int max = width
					/ 2
					+ (int) ((model.getSelectionEnd() + -centerTime) * pixelsPerMillis);

			rangeDate.setTime(model.getSelectionEnd()
					- model.getSelectionStart());

			g.setColor(Color.BLACK);
			g.drawString("" + TimeFormat.formatDuration(rangeDate.getTime()), (min + max) / 2 - 25,
					height - 10);

			drawRangeMarkers(g, min, max, height - 6);

			g.setColor(Color.GREEN);
			g.setComposite(Paints.highlightComposite);
			// The extra pixel keeps a zero-length selection visible as a one-pixel band.
			g.fillRect(min, 0, (max - min) + 1, height);
			g.setComposite(Paints.normalComposite);

			for (int j = 0; j < values.size(); j++) {
				Track track = (Track) entries.get(j);
				g.setColor(track.color);

				double value = ((Double) values.get(j)).doubleValue();
				g.draw(new Line2D.Double(min, toY(value), max, toY(value)));

				g.setFont(Paints.labelFont);
				String text;
				if (getMode() == MODE_GAP) {
					text = track.name + " GAP=" + labels.get(j);
				} else {
					text = (track.name
							+ " "
							+ (getMode() == MODE_DISTANCE ? "Dist-" : "")
							+ Messages.get("AVG") + "=");
					text = text + labels.get(j);
				}
				Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);

				g.setComposite(Paints.labelBackComposite);
				int labelW = ((int) bounds.getWidth()) + 4;
				int labelH = ((int) bounds.getHeight()) + 4;
				// The label starts at the selection's left edge but is kept between 0 and width -
				// labelW - 1; e.g. width 400, labelW 120, min 350 gives 279. Labels stack 25 px
				// apart per track.
				int labelX = Math.max(Math.min(min, width - labelW - 1), 0);
				g.fillRoundRect(labelX, 25 + j * 25, labelW + 3, labelH, 10, 10);
				g.setColor(Color.BLACK);
				g.setComposite(Paints.normalComposite);
				g.drawString(text, labelX + 5, 25 * j + 40);
			}
		}

		// The orange preview range is drawn like the selection but labelled with formatSpan.
		if (model.hasPreview) {
			g.setColor(Color.ORANGE);
			int min = width / 2
					+ (int) ((model.getPreviewStart() - centerTime) * pixelsPerMillis);
			int max = width / 2
					+ (int) ((model.getPreviewEnd() + -centerTime) * pixelsPerMillis);

			dragDate.setTime(model.getPreviewEnd() - model.getPreviewStart());

			g.drawString("" + TimeFormat.formatSpan(dragDate.getTime()), (min + max) / 2 - 25,
					height - 10);

			drawRangeMarkers(g, min, max, height - 6);

			g.setComposite(Paints.highlightComposite);
			g.fillRect(min, 0, max - min + 1, height);
			g.setComposite(Paints.normalComposite);

		}
	}

	/**
	 * Called for each sample with the previous and current x so subclasses can decorate the span
	 * between them; by default it draws nothing.
	 */
	public void paintSegment(Track track, int index, Graphics2D g, int lastx, int x) {
		// overridden by subclasses that draw per-segment details
	}

	private static void drawRangeMarkers(Graphics2D g, int min, int max, int y) {
		g.drawLine(min, y, max, y);
		// For ranges wider than 20 px the heads sit at the ends pointing outward; narrower ranges
		// flip them to point inward from outside.
		int dir = (max - min) > 20 ? 1 : -1;
		g.drawLine(min, y, min + 5 * dir, y - 5);
		g.drawLine(min, y, min + 5 * dir, y + 5);
		g.drawLine(max, y, max - 5 * dir, y - 5);
		g.drawLine(max, y, max - 5 * dir, y + 5);
	}

	public final synchronized void paintScrolling(Graphics2D g) {
		// Time under the mouse in the full-span mapping; e.g. span 60 000, width 600 and mouseX
		// 300 give startTime + 30 000, with spanScale 0.01 px/ms.
		long start = model.getStartTime().getTime() + model.getSpan() * mouseX
				/ width;

		// Pixels per millisecond for the full span.
		double spanScale = (double) width / model.getSpan();

		// Only the curves and grid go into the cached image; the cursor, selection and preview
		// overlays are drawn on top every time.
		if (needsRepaint) {
			needsRepaint = false;

			if (needsBuffer) {
				// BufferedImage rejects zero sizes, hence the minimum of 1.
				buffer = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
				bufferGraphics = buffer.createGraphics();
				needsBuffer = false;
			}

			// clear existing image
			bufferGraphics.setBackground(new Color(250, 250, 250));
			bufferGraphics.clearRect(0, 0, width, height);

			bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));

			paintGrid(bufferGraphics);

			if (entryEnabled == null) {
				return;
			}

			for (int i = 0; i < entryEnabled.size(); i++) {
				if (((Boolean) entryEnabled.get(i)).booleanValue() && !((Track) trackEntries.get(i)).hidden) {

					Track track = ((Track) trackEntries.get(i));

					bufferGraphics.setColor(track.color);

					int x;
					double y;

					long offset = 0;
					if (model.isRelativeTime()) {
						offset = -track.getOffset();
					}

					// First sample at or after the time under the mouse, found by a linear scan
					// from index 0.
					int sel = indexAtTime(0, 1, start - offset, track);

					GeneralPath curve = new GeneralPath();
					x = -1;
					y = -1;

					// getPoint past either end ends that half of the curve; the backward walk
					// below starts from the same first point.
					try {
						long time;

						// Points are placed relative to the mouse; with no warp, mouseX + (t -
						// start)·spanScale equals (t - startTime)·spanScale, the plain full-span
						// position.
						x = (int) (mouseX + warp(track.getPoint(sel).time
								.getTime()
								+ offset - start)
								* spanScale);
						y = toY(valueAt(track, sel));
						curve.moveTo(x, (float) y);

						int lastx = x;

						for (int j = sel; j < track.size(); j++) {

							time = track.getPoint(j).time.getTime() + offset;
							int nextX = (int) (mouseX + warp(time - start) * spanScale);
							double val = valueAt(track, j);
							paintSegment(track, j, bufferGraphics, lastx, nextX);
							lastx = nextX;
							double nextY = toY(val);

							curve.lineTo(nextX, (float) nextY);

							if (nextX > width)
								break;
						}
					} catch (IndexOutOfBoundsException e) {
						// stop at the end of the samples
					}

					try {
						long time;
						curve.moveTo(x, (float) y);
						int lastx = x;
						for (int j = sel; j > 0; j--) {

							time = track.getPoint(j).time.getTime() + offset;
							x = (int) (mouseX + warp(time - start) * spanScale);
							double val = valueAt(track, j);
							paintSegment(track, j, bufferGraphics, lastx, x);
							lastx = x;
							y = toY(val);

							curve.lineTo(x, (float) y);

							if (x < 0)
								break;

						}
					} catch (IndexOutOfBoundsException e) {
						// stop at the start of the samples
					}

					bufferGraphics.draw(curve);
				}
			}
		}

		g.drawImage(buffer, 0, 0, this);

		paintCursorValue(g);

		// When hovered the cursor line follows the same warped, mouse-relative mapping as the
		// curves; otherwise it is linear from the model start.
		int vx = 0;
		if (hovered) {
			g.setColor(Color.RED);
			g.drawLine(mouseX, 0, mouseX, height);

			cursorDate.setTime(start);

			g.drawString("" + TimeFormat.formatTime(model.adjustTime(cursorDate).getTime()),
					mouseX, 35);

			long time = model.getCursorTime().getTime() - start;
			vx = (int) (mouseX + warp(time) * spanScale);

		} else {
			vx = (int) ((model.getCursorTime().getTime() - model.getStartTime()
					.getTime()) * spanScale);
		}
		g.setColor(Color.GREEN);
		g.drawString("" + TimeFormat.formatTime(model.getNowTime().getTime()), vx, 22);
		g.drawLine(vx, 0, vx, height);

		if (model.hasSelection()) {
			int min, max;
			if (hovered) {
				min = (int) (mouseX + warp(model.getSelectionStart() - start)
						* spanScale);
				max = (int) (mouseX + warp(model.getSelectionEnd() - start)
						* spanScale);
			} else {
				min = (int) ((model.getSelectionStart() - model.getStartTime()
						.getTime()) * spanScale);
				max = (int) ((model.getSelectionEnd() - model.getStartTime()
						.getTime()) * spanScale);
			}

			rangeDate.setTime(model.getSelectionEnd()
					- model.getSelectionStart());

			g.setColor(Color.BLACK);
			g.drawString("" + TimeFormat.formatDuration(rangeDate.getTime()), (min + max) / 2 - 25,
					height - 10);

			drawRangeMarkers(g, min, max, height - 6);

			g.setColor(Color.GREEN);
			g.setComposite(Paints.highlightComposite);
			g.fillRect(min, 0, max - min, height);
			g.setComposite(Paints.normalComposite);

			for (int j = 0; j < values.size(); j++) {
				Track track = (Track) entries.get(j);
				g.setColor(track.color);

				double value = ((Double) values.get(j)).doubleValue();
				g.draw(new Line2D.Double(min, toY(value), max, toY(value)));

				String text;
				g.setFont(Paints.labelFont);
				if (getMode() == MODE_GAP) {
					text = track.name + " GAP=" + labels.get(j);
				} else {
					text = track.name + " " + Messages.get("AVG")
							+ "=";
					// A null average shows as "?".
					text = text + (this.values.get(j) == null ? "?" : labels.get(j));
				}
				Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);

				g.setComposite(Paints.labelBackComposite);
				int labelW = ((int) bounds.getWidth()) + 4;
				int labelH = ((int) bounds.getHeight()) + 4;
				int labelX = Math.max(Math.min(min, width - labelW - 1), 0);
				g.fillRoundRect(labelX, 25 + j * 25, labelW + 3, labelH, 10, 10);
				g.setColor(Color.BLACK);
				g.setComposite(Paints.normalComposite);
				g.drawString(text, labelX + 5, 25 * j + 40);
			}
		}

		if (model.hasPreview) {
			g.setColor(Color.ORANGE);

			int min;
			int max;

			if (hovered) {
				min = (int) (mouseX + warp(model.getPreviewStart() - start)
						* spanScale);
				max = (int) (mouseX + warp(model.getPreviewEnd() - start) * spanScale);
			} else {
				min = (int) ((model.getPreviewStart() - model.getStartTime()
						.getTime()) * spanScale);
				max = (int) ((model.getPreviewEnd() - model.getStartTime()
						.getTime()) * spanScale);
			}

			rangeDate.setTime(model.getPreviewEnd()
					- model.getPreviewStart());

			g.drawString("" + TimeFormat.formatSpan(rangeDate.getTime()), (min + max) / 2 - 25,
					height - 10);

			drawRangeMarkers(g, min, max, height - 6);

			g.setComposite(Paints.highlightComposite);
			g.fillRect(min, 0, max - min, height);
			g.setComposite(Paints.normalComposite);
		}
	}

	/**
	 * Returns the first sample at or after the time, scanning every step-th index from start; if none
	 * is found it returns the last index, or -1 for an empty track.
	 */
	public static int indexAtTime(int start, int step, long time, Track track) {
		for (int j = start; j < track.size(); j += step) {
			if (track.getPoint(j).time.getTime() >= time)
				return j;
		}
		return track.size() - 1;
	}

	/**
	 * Derives the eye-fish parameters from the model span. For a 60 000 ms span: hoverStep = 10
	 * 000, restStep = 100, hoverScale is about 909 and restScale is about 9.1.
	 */
	public final void updateSpan() {
		needsRepaint = true;
		hoverStep = model.getSpan() / 6;
		restStep = hoverStep / 100.0;
		hoverScale = hoverStep / 11.0;
		restScale = restStep / 11.0;
		repaint();
	}

	/**
	 * Without eye-fish the cached curves do not depend on mouseX, since the mouse-relative mapping
	 * reduces to the linear one, so only the overlays need redrawing.
	 */
	public void mouseMoved(MouseEvent e) {
		hovered = true;
		mouseInside = true;
		mouseX = e.getX();
		mouseY = e.getY();
		if (eyeFishEnabled)
			needsRepaint = true;
		repaint();
	}

	/**
	 * Also forces a new image, picking up any change of size.
	 */
	public final void resetScroll() {
		mouseX = 0;
		needsRepaint = true;
		needsBuffer = true;
		repaint();
	}

	public void updateContent() {
		resetScroll();
	}

	/**
	 * mouseX is clamped to 0..width, so in scrolling mode the dragged time stays inside the model
	 * span.
	 */
	public void mouseDragged(MouseEvent e) {
		needsRepaint = true;
		dragging = true;

		mouseY = e.getY();
		if (e.getX() < 0) {
			mouseX = 0;
		} else if (e.getX() > width) {
			mouseX = width;
		} else {
			mouseX = e.getX();
		}

		hovered = true;
		mouseInside = true;
		model.dragTo(currentTime());
		repaint();

	}

	/**
	 * Clears any previous drag before starting a new one at the time under the mouse.
	 */
	public void mousePressed(MouseEvent e) {
		model.clearDrag();
		model.pressAt(currentTime());
		repaint();
	}

	/**
	 * Focused mode inverts the paintFixed mapping and clamps it to the model start and end; e.g.
	 * mouseX = width/2 + 24 at 0.0024 px/ms gives centerTime + 10 000. Scrolling mode uses the
	 * linear full-span mapping.
	 */
	private long currentTime() {
		if (focused) {
			if ((long) (centerTime + (mouseX - width / 2) / pixelsPerMillis) < model
					.getStartTime().getTime()) {
				return model.getStartTime().getTime();
			} else if ((long) (centerTime + (mouseX - width / 2)
					/ pixelsPerMillis) > model.getEndTime().getTime()) {
				return model.getEndTime().getTime();
			} else {
				return (long) (centerTime + (mouseX - width / 2)
						/ pixelsPerMillis);
			}
		} else {
			return model.getStartTime().getTime() + model.getSpan() * mouseX
					/ width;
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (focused) {
			// Both branches set the point at the time under the mouse; only the focused branch
			// clamps it to the model's start and end.
			model.setPoint(currentTime());
		} else {
			model.setPoint(model.getStartTime().getTime() + model.getSpan()
					* mouseX / width);
		}
	}

	/**
	 * Ends drag mode, so later model changes no longer move the point to the mouse.
	 */
	public void mouseReleased(MouseEvent e) {
		dragging = false;
	}

	/**
	 * Animates toward the hover parameters. hovered stays true after exit until run() reaches
	 * frame 0, while mouseInside drops at once and hides the cursor value line.
	 */
	public void mouseEntered(MouseEvent e) {
		hovered = true;
		mouseInside = true;
		hoverDirection = 1;
		ensureAnimating();
		repaint();
	}

	public void mouseExited(MouseEvent e) {
		mouseInside = false;
		needsRepaint = true;
		hoverDirection = -1;
		ensureAnimating();
		repaint();
	}

	/**
	 * Identity unless hovered with eye-fish on. Near zero it is about x·step/scale, 11 times
	 * magnified, since both pairs keep step/scale = 11; far away it tends to x ± step. With span
	 * 60 000 and full hover, x = 1000 maps to about 0.667 · 11 000 ≈ 7338.
	 */
	public final double warp(double x) {
		if (!hovered || !eyeFishEnabled) {
			return x;
		}
		if (x >= 0.0) {
			return (1.0 - Math.exp(-x / currentScale)) * (currentStep + x);
		} else {
			return (1.0 - Math.exp(x / currentScale)) * (-currentStep + x);
		}
	}

	/**
	 * Divisor for grid labels and the cursor value; at 1.0 both are in raw value units.
	 */
	public static double getTimeScale() {
		return 1.0;
	}

	/**
	 * The range is truncated to int before the thresholds, e.g. a range of 73.6 becomes 73 and
	 * gives a step of 10.
	 */
	public int computeTickStep() {
		int range = (int) ((maxValue - minValue) / getTimeScale());
		if (range <= 15) {
			return 1;
		} else if (range <= 20) {
			return 2;
		} else if (range <= 50) {
			return 5;
		} else if (range <= 100) {
			return 10;
		} else if (range <= 250) {
			return 25;
		} else if (range <= 500) {
			return 50;
		} else if (range <= 1000) {
			return 100;
		} else if (range <= 5000) {
			return 500;
		} else if (range <= 10000) {
			return 1000;
		} else if (range <= 50000) {
			return 5000;
		} else if (range <= 100000) {
			return 10000;
		} else if (range <= 500000) {
			return 50000;
		} else if (range <= 1000000) {
			return 100000;
		} else if (range <= 5000000) {
			return 500000;
		} else if (range <= 10000000) {
			return 1000000;
		} else if (range <= 50000000) {
			return 5000000;
		} else {
			return 10000000;
		}
	}

	public void paintGrid(Graphics2D g) {
		// Lines run from one step below minValue to one step above maxValue; e.g. min -3, max 27
		// and step 5 draw -5 through 30, with the zero line black.
		for (int i = (int) (minValue / (tickStep * getTimeScale())) - 1; i <= (int) (maxValue / (tickStep * getTimeScale())) + 1; i++) {
			if (i == 0) {
				g.setColor(Color.BLACK);
			} else {
				g.setColor(Color.LIGHT_GRAY);
			}
			double y = toY(i * tickStep * getTimeScale());
			g.draw(new Line2D.Double(0, y, width, y));
			g.drawString("" + (i * tickStep), width / 2 + 2, (int) y);
		}
	}

	private void paintCursorValue(Graphics2D g) {
		if (mouseInside) {
			g.setColor(Color.GRAY);
			double val = toValue(mouseY) / getTimeScale();
			g.draw(new Line2D.Double(0, mouseY, width, mouseY));
			g.drawString("" + valueFormat.format(val), mouseX + 2, mouseY);
		}
	}

	/**
	 * Maps minValue to height - 8 and maxValue to 8, leaving an 8 px margin with y growing
	 * downward; e.g. height 216, range 0..100 and value 50 give 108.
	 */
	public final double toY(double val) {
		double scale = (height - 16) / (maxValue - minValue);
		return height - (8 + (val - minValue) * scale);
	}

	/**
	 * Inverse of toY, used to read the value under the mouse.
	 */
	public final double toValue(int y) {
		double scale = (height - 16) / (maxValue - minValue);
		return (height - y - 8) / scale + minValue;
	}

	/**
	 * Starts the animation thread once; later calls only wake it if it is paused. The thread never
	 * exits; it is a daemon, so it does not keep the program running.
	 */
	public final synchronized void ensureAnimating() {
		if (animThread == null) {
			animThread = new Thread(this);
			animThread.setDaemon(true);
			paused = false;
			animThread.start();
		} else if (paused) {
			paused = false;
			notify();
		}
	}

	public final void pauseAnimation() {
		paused = true;
	}

	/**
	 * Each 25 ms tick is one frame, so a full transition of 16 frames takes about 400 ms. wait()
	 * is inside a loop on paused and releases the monitor that ensureAnimating uses for notify.
	 */
	public void run() {
		while (true) {
			try {
				Thread.sleep(25);
				if (paused) {
					synchronized (this) {
						while (paused) {
							wait();
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			synchronized (this) {
				// Interpolates over 16 frames between the resting values (restStep, restScale)
				// and the hovered values (hoverStep, hoverScale); hoverDirection moves animStep
				// one frame per tick toward 0 or 16.
				currentStep = (restStep * (16 - animStep) + hoverStep
						* animStep)
						/ 16.0;
				currentScale = (restScale * (16 - animStep) + hoverScale
						* animStep)
						/ 16.0;
				animStep += hoverDirection;

				// Reaching either end pauses the thread until ensureAnimating() wakes it, so the loop
				// only repaints while a hover transition is in progress. This is done under the lock,
				// so a mouse entering or leaving meanwhile wakes the thread again.
				if (animStep >= 16) {
					animStep = 16;
					pauseAnimation();
				}
				if (animStep <= 0) {
					animStep = 0;
					// At rest the mouse offset and hover flag are cleared, so the scrolling view
					// goes back to the plain linear mapping.
					mouseX = 0;
					hovered = false;
					pauseAnimation();
				}
			}
			// Repaints on every frame, including the one that pauses, so the final interpolated
			// state is shown.
			needsRepaint = true;
			repaint();
		}

	}

	public final void refresh() {
		needsRepaint = true;
		recomputeValues();
		repaint();
	}

	/**
	 * The wheel always switches to focused mode first; wheel up at the minimum zoom goes back to
	 * scrolling mode, and otherwise the slider moves by the rotation count, which reaches
	 * updateScale through stateChanged.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (!focused) {
			focusToggle.setSelected(true);
			updateToggles();
		}

		int amount = e.getWheelRotation();
		if (amount < 0 && zoomSlider.getValue() == zoomSlider.getMinimum()) {
			focusToggle.setSelected(false);
			updateToggles();
		} else {
			zoomSlider.setValue(zoomSlider.getValue() + amount);
		}

	}

	/**
	 * Defaults to duration-weighted averages; subclasses return MODE_DISTANCE or MODE_GAP for
	 * distance-weighted averages or end-minus-start differences.
	 */
	public int getMode() {
		return MODE_TIME;
	}
}
