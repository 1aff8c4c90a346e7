/*
 * Draws a ColorBar model as coloured spans separated by limits, and lets the user drag a limit or
 * double-click a span to pick its colour. mouseMoved selects the limit under the pointer,
 * mousePressed starts a drag only when one is selected, and mouseDragged writes the new value into
 * the model. The model's change events then trigger the repaint. paintBars stores the size it
 * painted at, and the pixel/value conversions use that stored size.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** 
 * The color bar is a GUI component that lets the user construct a color bar. 
 */
public final class ColorBarPanel extends JPanel
		implements  MouseMotionListener, MouseListener, ActionListener, ChangeListener {
		
	private ColorBar model;
	
	private int mouseX, mouseY;
	private boolean dragging=false;
	
	
	private int barWidth;
	private int barHeight;
	


	/**
	 * Index of the limit under the pointer, or -1 when none; it stays fixed for the whole drag.
	 */
	private int selectedIndex=-1;
	
	
	public ColorBarPanel(ColorBar colorBar) 
	{
		model = colorBar;
		setPreferredSize(new Dimension(400,30));
		addMouseMotionListener(this);
		addMouseListener(this);
		model.addChangeListener(this);
	}


	public final void mouseMoved(MouseEvent e) {
		int x = e.getX();
		mouseX = x;
		mouseY = e.getY();
		if (!dragging)
			selectedIndex = indexAtX(x);
		repaint();
	}
	
	public final void mouseDragged(MouseEvent e) {
		if (dragging) {
			int x = e.getX();
			mouseX = x;
			mouseY = e.getY();
			// Pointer x is mapped back to a value, e.g. barWidth 400 and maxValue 100 turn x 200
			// into 50.
			model.setLimit(selectedIndex, valueForX(x));
		}
	}

	public final void mouseClicked(MouseEvent e) {
		int x = e.getX();
		if (e.getClickCount()==2) {
			
			// The first limit at or right of x gives the index of the span clicked; past the last
			// limit it is the final span.
			int index = insertionIndexAtX(x);
			
			final Color newColor = JColorChooser.showDialog(
                    this,
                    "New Color:",
                    model.getColor(index));
			if (newColor!=null)
				model.setColor(index,newColor);			
		}
	}


	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {
		if (selectedIndex>=0)
			dragging=true;
		repaint();
	}

	public final void mouseReleased(MouseEvent e) {
		dragging=false;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// set color button
		AbstractButton button = (AbstractButton)e.getSource();
		if (button.getName().equals("setColor")) {
                final Color newColor = JColorChooser.showDialog(
                                           this,
                                           "New Color:",
                                           null);
				if (newColor!=null)
					model.setColor(0,newColor);	
		}
		
	}

	public final void paintComponent(Graphics g) {
		paintBars(g, getSize(),0,0);
	}
	public final void paintBars(Graphics g, Dimension size, int xoffset, int yoffset) 
	{	
		// Stored here because xForValue and valueForX need the width, so mouse mapping follows the
		// last painted size.
		barWidth = size.width;
		barHeight = size.height;
		
		g.clearRect(xoffset+0,yoffset+0,barWidth,barHeight);
		
		// With n limits there are n+1 spans; span i runs from limit i-1 (or 0) to limit i (or
		// maxValue).
		for (int i=0; i<=model.getLimitCount(); i++) {
			final int low=i==0 ? 0 : model.getLimit(i-1);
			final int high=i==model.getLimitCount() ? model.maxValue : model.getLimit(i);
			final Color color=model.getColor(i);
			int lowX = xForValue(low);
			int highX = xForValue(high);
			
			g.setColor(color);
			g.fillRect(xoffset+lowX,yoffset+0,highX-lowX,barHeight);
		}
		
		g.setColor(Color.BLACK);
		g.setFont(Paints.labelFont);
		for (int i=0; i<model.getLimitCount(); i++) {
			final int limit=model.getLimit(i);
			
			// Odd-indexed labels drop 10 px lower so labels of close limits don't overlap.
			g.drawString(""+limit, xForValue(limit)-6+xoffset,barHeight/2+4+yoffset+(i%2)*10-5);
		}
		
		if (selectedIndex>=0) {
			g.setColor(dragging ? Color.WHITE : Color.BLACK);
			g.fillRect(xForValue(model.getLimit(selectedIndex))-1+xoffset,yoffset,2,barHeight);
		}
	}

	private int xForValue(int value) {
		return (int)(((double)value)/model.maxValue*barWidth);
	}

	private int valueForX(int x) {
		return (int)(((double)x)/barWidth*model.maxValue);
	}

	/**
	 * Only an x difference of -1, 0 or 1 pixel counts as a hit, and the lowest such index wins.
	 */
	private int indexAtX(int x) {
		for (int i=0; i<model.getLimitCount(); i++)
			if (Math.abs(x-xForValue(model.getLimit(i)))<2)
				return i;
		return -1;
	}
	private int insertionIndexAtX(int x) {
		for (int i=0; i<model.getLimitCount(); i++) {
			if (xForValue(model.getLimit(i))>=x)
				return i;
		}
		return model.getLimitCount();
	}


	
	public final void stateChanged(ChangeEvent e) {
		// model has changed
		repaint();
	}
	
}
