/*
 * A panel with no layout manager whose subclasses paint content in paintContent and refresh it in
 * updateContent, with Swing components laid over it. Components can go into one of four corner
 * slots, where they are placed side by side outward from the corner and laid out again on every
 * resize. Components placed with pinned 1 or 2 join hoverItems: these show when the mouse enters
 * the panel, hide while a button is held, and hide again, along with pinnedItems, once the pointer
 * leaves the panel bounds. panelWidth and panelHeight cache the size that the slot layout and the
 * outside test use.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <p>This class adds some functionalities to JPanel:</p>
 
 * <p>- some positioning management: components added to one of four slots are placed
 * one after the other, starting from the slot's corner of the panel</p>
 
 * <p>- ability to hide a list of components when the mouse leaves this panel</p>
 */
public abstract class OverlayPanel extends JPanel {
    /**
     * placeOverlay adds only components placed with pinned 1 or 2.
     */
    public Vector hoverItems; //items hidden when mouse leaves panel

    /**
     * Index 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right, following layoutSlot.
     */
    private Vector[] slots = new Vector[4]; //components of each slot, indexed by slot position
	private Vector pinnedItems; //shown when the mouse moves over them
    public int panelWidth;
	public int panelHeight;
	private boolean locked = false;

    public OverlayPanel() {
        this(500, 300);
    }

    /**
     * w and h set only the preferred size; the real size, and with it panelWidth and panelHeight,
     * comes from the parent's layout.
     */
    public OverlayPanel(final int w, final int h) {
        setLayout(null);
        setPreferredSize(new Dimension(w,h));
        pinnedItems = new Vector();
        hoverItems = new Vector();
        for(int i = 0; i < slots.length; i++) {
            slots[i] = new Vector();
		}
        addMouseListener(new MouseAdapter() {
            // Moving onto a child overlay that has its own mouse listener also fires this event,
            // but the point is still inside the panel, so hideIfOutside leaves everything shown.
            public final void mouseExited(final MouseEvent e) {
				if (locked)
                    return;
                hideIfOutside(e.getX(), e.getY());
            }

            public final void mouseEntered(final MouseEvent e) {
                showAll(hoverItems);
            }

            // Hover items are hidden while a button is held on the panel and shown again on
            // release.
            public final void mousePressed(final MouseEvent e) {
                hideAll(hoverItems);
            }

            public final void mouseReleased(final MouseEvent e) {
                showAll(hoverItems);
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            // Component bounds and event points are both in this panel's coordinates, so they can
            // be compared directly.
            public final void mouseMoved(final MouseEvent e) {
                for(int i = 0; i < pinnedItems.size(); i++) {
                    JComponent jc = (JComponent)pinnedItems.elementAt(i);
                    if (jc.getBounds().contains(e.getX(), e.getY()))
                        jc.setVisible(true);
                }
            }
        });
        addComponentListener(new ComponentAdapter() {
            // layoutAllSlots refreshes panelWidth and panelHeight, so right- and bottom-aligned
            // slots follow the new edges.
            public final void componentResized(final ComponentEvent e) {
                updateContent();
                layoutAllSlots();
            }
        });
    }

	/**
	 * When the size of the OverlayPanel changes, its content must be
	 * updated accordingly (e.g. draw a graph, display a tooltip...)
     */
    public abstract void updateContent();

    /**
     * The components stay in hoverItems if they were placed there; setVisibleAll then skips them
     * because their parent is null.
     */
    public final void clearSlot(int pos) {
        for(int i = 0; i < slots[pos].size(); i++)
            remove((Component)slots[pos].get(i));
        slots[pos].removeAllElements();
    }

    private void updateSize() {
        panelWidth = getWidth();
        panelHeight = getHeight();
    }

    /**
     * With pinned 1 or 2 the component starts hidden; pinned 0 leaves its visibility unchanged.
     */
    public final void addOverlay(final JComponent comp, final int pinned) {
        placeOverlay(comp, pinned, false);
    }

    public final void addOverlayVisible(final JComponent comp, final int pinned, final boolean visible) {
        placeOverlay(comp, pinned, visible);
    }

    /**
     * @param pinned 0: component always shown; 1 or 2: component hidden with hoverItems
     */
    public final void placeOverlay(final JComponent comp, final int pinned, final boolean visible) {
        // No bounds are set here; with the null layout a component added straight through
        // addOverlay stays zero-sized until the caller sizes it, while addToSlotVisible has
        // already done so.
        super.add(comp);
        // Any other pinned value adds the component with no listener and no hover handling.
        switch(pinned) {
        case 0:
            comp.addMouseListener(new MouseAdapter() {
                public final void mouseExited(final MouseEvent e) {
                    // Shifting by the child's origin converts the event point to panel coordinates
                    // for the bounds test.
                    hideIfOutside(comp.getX() + e.getX(), comp.getY() + e.getY());
                }

                public final void mouseEntered(final MouseEvent e) {
                    showAll(hoverItems);
                }
            });
            break;
        case 1:
        case 2:
            comp.addMouseListener(new MouseAdapter() {
                public final void mouseExited(final MouseEvent e) {
                    hideIfOutside(comp.getX() + e.getX(), comp.getY() + e.getY());
                }

                // Entering a hover item itself doesn't show the group again.
                public final void mouseEntered(final MouseEvent e) {
                }
            });
            hoverItems.add(comp);
            comp.setVisible(visible);
            break;
        }
    }

    /**
     * Adds the component to a slot, with pinned 0.
     */
    public final void addAnchored(final JComponent comp, final int position) {
        addToSlot(comp, position, 0);
    }

    public final void addToSlot(final JComponent comp, final int position, final int pinned) {
        addToSlotVisible(comp, position, pinned, false);
    }

    /**
     * The component is given its preferred size and laid out before it is added, so placeOverlay
     * receives it already positioned; position must be 0 to 3 or the array index throws.
     */
    public final void addToSlotVisible(final JComponent comp, final int position, final int pinned, final boolean visible) {
        slots[position].add(comp);
        comp.setSize(comp.getPreferredSize());
        layoutSlot(position);
        addOverlayVisible(comp, pinned, visible);
    }

    public final void layoutAllSlots() {
        for(int i = 0; i < 4; i++) {
            updateSize();
            layoutSlot(i);
        }
    }

    /**
     * Slots 1 and 3 are right aligned, slots 2 and 3 bottom aligned.
     */
    public final void layoutSlot(final int position) {
        int borderGap = 4;
        int currentPos = borderGap;
        int x;
        int y;
        // Example for slot 1 with panelWidth 400 and widths 50 then 30: the first gets x = 400 -
        // 54 = 346, and the second, with currentPos 56 + 30, gets x = 314, ending 2 pixels left of
        // the first. Slots 2 and 3 put y at panelHeight - h - 4.
        for(int i = 0; i < slots[position].size(); i++) {
            JComponent jc = (JComponent)slots[position].elementAt(i);
            int w = jc.getWidth();
            int h = jc.getHeight();
            x = currentPos;
            y = borderGap;
            currentPos += w;
            switch(position) {
            case 1:
            case 3:
                x = panelWidth - currentPos;
                break;
            }
            switch(position) {
            case 2:
            case 3:
                y = panelHeight - (h + borderGap);
                break;
            }
            jc.setBounds(x, y, w, h);
            currentPos += 2;
        }
    }

    /**
     * Overridden by implementers to draw the panel content, called by paintComponent().
     */
    public abstract void paintContent(Graphics2D g);

    public final void paintComponent(final Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
		// The cached size is refreshed before paintContent, so subclasses draw against the current
		// size.
		Dimension size = getSize();
        panelWidth = size.width;
        panelHeight = size.height;

		//set some drawing parameters: activate anti-aliasing
        if (MainWindow.prefs.get("antiAlias", "On").equalsIgnoreCase("On")) {
            // Anti-aliasing is on by default and stays on unless the antiAlias preference is set
            // to something other than "On", in any letter case.
            g2d.setRenderingHint(
                                 RenderingHints.KEY_ANTIALIASING,
                                 RenderingHints.VALUE_ANTIALIAS_ON);
		}
		paintContent(g2d);
    }

    public final void showAll(final Vector components) {
		setVisibleAll(components, true);
	}

    public final void hideAll(final Vector components) {
		setVisibleAll(components, false);
	}

    /**
     * Shown components move to z-order 0, in front of the other children; a failure there is only
     * printed and the loop goes on.
     */
    private void setVisibleAll(final Vector components, final boolean on) {
        for(int i = 0; i < components.size(); i++) {
            JComponent jc = (JComponent)components.elementAt(i);
            if (jc.getParent() == null)
                continue;
            jc.setVisible(on);
            if (on) {
                try {
                    setComponentZOrder(jc, 0);
                } catch (IllegalArgumentException e) {
                    System.out.println("component and container should be in the same top-level window...");
                }
			}
		}
	}

    /**
     * Before the first layout or paint, panelWidth is 0, so any point counts as outside and both
     * groups are hidden.
     */
    public final void hideIfOutside(int x, int y) {
        if (x < 0 || x >= panelWidth || y < 0 || y >= panelHeight) {
            hideAll(hoverItems);
            hideAll(pinnedItems);
        }
    }
}
