package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The grid of graph panels of the main window. A configuration is a layout of 1 to 5 panels;
 * panelCount is the number of panels the current configuration shows. Each graph gets a
 * PopupButton in its top right corner, shown when the mouse is over the graph, that lists every
 * registered graph type: choosing one replaces the graph of that panel and stores its name in
 * the preference window&lt;i&gt;.
 */
public class GraphGrid extends JPanel {
	/**
	 * This must be at least the panel count of the largest layout, since doLayout indexes graphs
	 * by layout position.
	 */
	public static final int MAX_PANELS = 5;

	/**
	 * Panel rectangles of each configuration, as fractions {x, y, width, height} of the grid.
	 */
	private static final double[][][] LAYOUTS = {
		// 0: one panel
		{ { 0, 0, 1, 1 } },
		// 1: two panels side by side
		{ { 0, 0, 0.5, 1 }, { 0.5, 0, 0.5, 1 } },
		// 2: one panel on top, two below
		{ { 0, 0, 1, 0.6 }, { 0, 0.6, 0.5, 0.4 }, { 0.5, 0.6, 0.5, 0.4 } },
		// 3: a large panel, two on its right, two below
		{ { 0, 0, 0.6, 0.65 }, { 0.6, 0, 0.4, 0.325 }, { 0.6, 0.325, 0.4, 0.325 },
			{ 0, 0.65, 0.6, 0.35 }, { 0.6, 0.65, 0.4, 0.35 } },
		// 4: four panels, two by two
		{ { 0, 0, 0.5, 0.5 }, { 0.5, 0, 0.5, 0.5 }, { 0, 0.5, 0.5, 0.5 }, { 0.5, 0.5, 0.5, 0.5 } } };

	/**
	 * The rectangles of each configuration tile the grid. In configuration 3 the right column has
	 * 0.325 + 0.325 = 0.65, which matches the height of the large panel.
	 */
	public static final int CONFIGURATIONS = LAYOUTS.length;

	/** number of panels shown */
	public int panelCount;

	private int configuration;

	private Graph[] graphs = new Graph[MAX_PANELS];

	/**
	 * @param panels the number of panels shown until a configuration is set
	 */
	public GraphGrid(int panels) {
		setLayout(null);
		setPreferredSize(new Dimension(900, 600));
		// The panel counts of the layouts are all different, so this finds the one match. Any
		// other count falls back to configuration 0, which has one panel.
		configuration = 0;
		for (int i = 0; i < LAYOUTS.length; i++)
			if (LAYOUTS[i].length == panels)
				configuration = i;
		panelCount = LAYOUTS[configuration].length;
	}

	public int getConfiguration() {
		return configuration;
	}

	public static int panelCountOf(int configuration) {
		return LAYOUTS[configuration].length;
	}

	/**
	 * Shows the layout of the given configuration (0 to CONFIGURATIONS - 1) and stores it in the
	 * preference mainPanelConfiguration.
	 */
	public void setConfiguration(int configuration) {
		// An out-of-range value falls back to LAYOUTS.length - 2, the five-panel configuration 3.
		if (configuration < 0 || configuration >= LAYOUTS.length)
			configuration = LAYOUTS.length - 2;
		this.configuration = configuration;
		panelCount = LAYOUTS[configuration].length;
		if (MainWindow.prefs != null)
			MainWindow.prefs.putInt("mainPanelConfiguration", configuration);
		rebuild();
	}

	public Graph getGraph(int panel) {
		return graphs[panel];
	}

	/**
	 * Puts the graph in the given panel, replacing the one there.
	 */
	public void setGraph(int panel, Graph graph) {
		if (panel < 0 || panel >= MAX_PANELS)
			return;
		// The replaced graph is marked invisible so its paintChart returns at once.
		if (graphs[panel] != null && graphs[panel] != graph)
			graphs[panel].visible = false;
		graphs[panel] = graph;
		// createMenu reads graphs[panel], so the graph must be stored before its button is made.
		if (graph != null)
			graph.addComponent(new PopupButton("\u25bc", createMenu(panel)), 1, 1);
		rebuild();
	}

	/**
	 * The list of every registered graph type; choosing one puts a new graph of it in the panel.
	 */
	private JPopupMenu createMenu(final int panel) {
		JPopupMenu menu = new JPopupMenu();
		Graph graph = graphs[panel];
		// Without a context or a type registry, the menu is empty.
		if (graph.context == null || graph.context.set == null)
			return menu;
		ArrayList types = graph.context.set.views;
		for (int i = 0; i < types.size(); i++) {
			final AppContext type = (AppContext) types.get(i);
			JMenuItem item = new JMenuItem(type.getName());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The type name is stored before the graph is replaced. This name is what the
					// preference keeps for the panel.
					if (MainWindow.prefs != null)
						MainWindow.prefs.put("window" + panel, type.getName());
					setGraph(panel, type.createGraph(panel));
				}
			});
			menu.add(item);
		}
		return menu;
	}

	private void rebuild() {
		removeAll();
		for (int i = 0; i < MAX_PANELS; i++) {
			if (graphs[i] == null)
				continue;
			// Graphs beyond panelCount stay in the array but are hidden and left out. A later
			// configuration with more panels shows them again.
			graphs[i].visible = i < panelCount;
			if (i < panelCount)
				add(graphs[i]);
		}
		doLayout();
		revalidate();
		repaint();
	}

	public void doLayout() {
		double[][] layout = LAYOUTS[configuration];
		int w = getWidth();
		int h = getHeight();
		// Only the panels of the current layout are placed. The others are not added to the grid.
		for (int i = 0; i < layout.length; i++) {
			Component c = graphs[i];
			if (c == null)
				continue;
			int x = (int) (layout[i][0] * w);
			int y = (int) (layout[i][1] * h);
			// The right and bottom edges come from the summed fractions, so neighbours share the
			// same edge despite rounding.
			int x2 = (int) ((layout[i][0] + layout[i][2]) * w);
			int y2 = (int) ((layout[i][1] + layout[i][3]) * h);
			// A one-pixel inset on each side leaves a two-pixel gap between panels. At w = 900
			// with configuration 1, the panels get x 1 and 451, each 448 wide.
			Rectangle r = new Rectangle(x + 1, y + 1, x2 - x - 2, y2 - y - 2);
			// Bounds are set only when they change, so an unchanged panel does not resize its
			// graph again.
			if (!r.equals(c.getBounds()))
				c.setBounds(r);
		}
	}
}
