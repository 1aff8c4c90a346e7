/*
 * Measures an angle on the map with three clicks: a vertex, the end of a first arm and a second
 * arm. The angle between the arms is then drawn as a filled arc with a degree label. A state
 * number drives it: 0 idle, 1 vertex fixed, 2 first arm following moves, 3 first arm fixed, 4
 * second arm following the cursor, 5 frozen. apply, cancel, move and cursorMoved advance the state
 * and repaint, and drawOverlay draws from the stored points.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public final class MeasureAngleTool extends Tool {
	public MeasureAngleTool(MapView view) {
		super(view);
	}
	
	private int state = 0;
	private int vertexX, vertexY;
	private int firstX, firstY;
	private int secondX, secondY;
	
	@Override
	public String toString() {
		return Messages.get("measureAngleNoHtml");
	}
	
	@Override
	public void cursorMoved() {
		switch (state) {
			case 3:
				state = 4;
				// falls through: the second point follows the mouse
			case 4:
				secondX = mapView.mouseX;
				secondY = mapView.mouseY;
				break;
		}
		mapView.repaint();
	}
    
	@Override
	public void move(double x, double y) {
		super.move(x, y);
		// The first move after the vertex starts the first arm. firstX and firstY follow the mouse
		// only while that arm is drawn; once it is fixed, moves leave it.
		if (state == 1) {
			state = 2;
		}
		if (state == 2) {
			firstX = mapView.mouseX;
			firstY = mapView.mouseY;
		}
		mapView.repaint();
	}
    
	@Override
	public void apply() {
		// In states 1 and 3 apply does nothing. From 5 it starts a new measurement at the mouse.
		switch (state) {
			case 0:
			case 5:
				vertexX = mapView.mouseX;
				vertexY = mapView.mouseY;
				state = 1;
				break;
			case 2:
				state = 4;
				break;
			case 4:
				state = 5;
				break;
		}
		mapView.repaint();
	}
    
	/**
	 * Steps back once: from 2 the first arm stays where it is (state 3), and from 1 the vertex is
	 * dropped. In other states it only repaints.
	 */
	@Override
	public void cancel() {
		if (state == 2) {
			state = 3;
		}
		if (state == 1) {
			state = 0;
		}
		mapView.repaint();
	}
    
	@Override
	public void drawOverlay(Graphics2D g, Dimension viewSize, MapView mapView) {
		super.drawOverlay(g, viewSize, mapView);
		switch (state) {
			case 0:
				if (mapView.cursorVisible) {
					drawVertex(Color.GRAY, g, mapView.mouseX, mapView.mouseY);
				}
				break;
			case 1: {
					drawVertex(Color.ORANGE, g, mapView.mouseX, mapView.mouseY);
				}
				break;
			case 4:
			case 5: {
					g.setColor(Color.ORANGE);
					g.drawLine(vertexX, vertexY, secondX, secondY);
					int radius = (int) Math.min(
						distance(vertexX, vertexY, firstX, firstY),
						distance(vertexX, vertexY, secondX, secondY)
					);
					// Both directions are atan2 results in whole degrees, clockwise because screen
					// y points down. The difference is folded into -180 to 180. Example: first at
					// 170 and second at -170 give 340, folded to -20, and the bisector 0 is turned
					// by pi so the label lands between the arms at 180.
					int mainAngle = (int) Math.toDegrees(Math.atan2(firstY - vertexY, firstX - vertexX))
                                - (int) Math.toDegrees(Math.atan2(secondY - vertexY, secondX - vertexX));
					int directionSum = (int) Math.toDegrees(Math.atan2(firstY - vertexY, firstX - vertexX))
                                + (int) Math.toDegrees(Math.atan2(secondY - vertexY, secondX - vertexX));
                    double showAngle = Math.toRadians(directionSum / 2);
					if (mainAngle < -180) {
                        mainAngle += 360;
                        showAngle += Math.PI;
                    }
					if (mainAngle > 180) {
                        mainAngle -= 360;
                        showAngle += Math.PI;
                    }
					g.setComposite(Paints.fillComposite);
					g.setColor(Color.ORANGE);
					// fillArc counts angles counterclockwise, so the first arm's direction is
					// negated. The extent mainAngle then sweeps from the first arm to the second.
					g.fillArc(vertexX - radius, vertexY - radius,
							2 * radius, 2 * radius,
							-(int) Math.toDegrees(Math.atan2(
							firstY - vertexY,
							firstX - vertexX
                            )),
                            mainAngle);
					String label = "" + Math.abs(mainAngle) + "°";
                    Rectangle2D bounds = g.getFontMetrics().getStringBounds(label, g);
                    int stringWidth = 5 + (int) bounds.getWidth();
                    int stringHeight = 5 + (int) bounds.getHeight();
                    // Centres the label on the point one radius along the bisector, with 5 pixels
                    // of padding inside its rounded background.
                    int labelX = (int) (vertexX + radius * Math.cos(showAngle)) - stringWidth / 2;
                    int labelY = (int) (vertexY + radius * Math.sin(showAngle)) + stringHeight / 2;
					g.setComposite(Paints.labelBackground);
					g.fillRoundRect(
						labelX - 1,
						labelY - stringHeight + 3,
						stringWidth,
						stringHeight,
						10, 10
					);
					g.setComposite(Paints.opaqueComposite);
					g.setColor(Color.BLACK);
					g.drawString(label, labelX, labelY);
				}
				// falls through: the first arm is drawn as well
			case 2:
			case 3:
                drawVertex(Color.ORANGE, g,
                        vertexX, vertexY);
				g.drawLine(vertexX, vertexY, firstX, firstY);
                break;
		}
	}
}
