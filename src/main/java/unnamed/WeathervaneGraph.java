package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The weathervane: the icon turned to the direction the wind comes from, which is the heading of
 * the heading source less 90 degrees. Pressing or dragging the mouse turns it to the direction of
 * the mouse from the centre (0 up, clockwise).
 */
public class WeathervaneGraph extends Graph implements ChangeListener {
	private HeadingSource heading;

	private ImageIcon icon;

	public WeathervaneGraph(AppContext context, HeadingSource heading, ImageIcon icon) {
		super(context);
		this.heading = heading;
		this.icon = icon;
		heading.addChangeListener(this);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setHeadingAt(e.getX(), e.getY());
			}

			public void mouseDragged(MouseEvent e) {
				setHeadingAt(e.getX(), e.getY());
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	private void setHeadingAt(int x, int y) {
		double dx = x - width / 2.0;
		double dy = y - height / 2.0;
		// A press exactly on the centre gives no direction and is ignored.
		if (dx == 0 && dy == 0)
			return;
		// AngleGraph and the Polar Plot read the wind from heading - 90 degrees
		double angle = Math.atan2(dx, -dy) + Math.PI / 2;
		// atan2 plus pi/2 lies in -pi/2..3pi/2; wrapping the negatives gives 0..2pi.
		if (angle < 0)
			angle += 2 * Math.PI;
		heading.setHeading(angle);
	}

	public void paintChart(Graphics2D g) {
		if (!visible)
			return;
		int cx = width / 2;
		int cy = height / 2;
		// At least 10 px, leaving 20 px on each side of the shorter edge.
		int size = Math.max(10, Math.min(width, height) - 40);
		AffineTransform saved = g.getTransform();
		g.rotate(heading.heading - Math.PI / 2, cx, cy);
		if (icon != null && icon.getIconWidth() > 0) {
			double scale = (double) size / Math.max(icon.getIconWidth(), icon.getIconHeight());
			int w = (int) (icon.getIconWidth() * scale);
			int h = (int) (icon.getIconHeight() * scale);
			g.drawImage(icon.getImage(), cx - w / 2, cy - h / 2, w, h, null);
		}
		g.setColor(Color.blue);
		g.setStroke(Paints.thickStroke);
		g.drawLine(cx, cy + size / 2, cx, cy - size / 2);
		g.drawLine(cx, cy - size / 2, cx - 6, cy - size / 2 + 10);
		g.drawLine(cx, cy - size / 2, cx + 6, cy - size / 2 + 10);
		// Restored before the text, so the label is not rotated.
		g.setTransform(saved);
		g.setStroke(Paints.defaultStroke);
		g.setColor(Color.black);
		// Adding 270 equals subtracting 90 modulo 360 while keeping the sum positive for %.
		// Example: heading pi gives 180 + 270 = 450, shown as 90.
		g.drawString("Wind " + Math.round(Math.toDegrees(heading.heading) + 270) % 360 + "\u00b0", 5, 15);
	}

	public void stateChanged(ChangeEvent e) {
		repaint();
	}
}
