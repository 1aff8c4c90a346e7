package unnamed;

import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Base of every graph of the main-window panels: an OverlayPanel that keeps the AppContext (graph
 * type) it was made for. It gives the overlay functions the names the graphs use, keeps the panel
 * size in width/height, and paints through the overridable paintChart.
 */
public class Graph extends OverlayPanel {
	public AppContext context;

	/** false while the graph is not shown in a panel: painting is skipped */
	public boolean visible = true;

	public int width;

	public int height;

	public int viewWidth;

	public int viewHeight;

	public int plotWidth;

	/** items hidden when the mouse leaves the panel */
	public Vector items;

	public Graph(AppContext context) {
		super();
		this.context = context;
		// items and hoverItems are the same Vector, so a change through either name shows in both.
		items = hoverItems;
	}

	/**
	 * The size fields follow every bounds change, including those made by GraphGrid.doLayout.
	 */
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		updateSizes(w, h);
	}

	private void updateSizes(int w, int h) {
		// All width names hold the panel size, so graphs can read whichever one they use.
		width = viewWidth = plotWidth = panelWidth = w;
		height = viewHeight = panelHeight = h;
	}

	/**
	 * Called when the size of the panel changes; graphs that cache a drawing override it.
	 */
	public void updateContent() {
	}

	public void paintContent(Graphics2D g) {
		// The sizes are refreshed before every paint, so paintChart sees the current panel size
		// even when setBounds was not called.
		updateSizes(panelWidth, panelHeight);
		paintChart(g);
	}

	/**
	 * Draws the graph; the default draws nothing.
	 */
	public void paintChart(Graphics2D g) {
	}

	public final void addComponent(JComponent comp, int slot, int pinned) {
		addToSlot(comp, slot, pinned);
	}

	public final void replaceComponent(JComponent comp, int slot, int pinned, boolean visible) {
		addToSlotVisible(comp, slot, pinned, visible);
	}

	public final void clearLayout(int slot) {
		clearSlot(slot);
	}

	public final void addView(JComponent comp, int view) {
		addOverlay(comp, view);
	}

	public final void handleEnter(Vector c) {
		showAll(c);
	}

	public final void handleExit(int x, int y) {
		hideIfOutside(x, y);
	}
}
