/*
 * Places a ResizableCanvas as view 0 of a Graph and forwards mouse entry and exit on both the
 * canvas and its scroll pane to the inherited handleEnter and handleExit. The canvas is sized to
 * the inherited viewWidth and viewHeight, once by a thread about a second after construction and
 * again on each updateContent.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ScrollSyncPanel extends Graph implements ChangeListener {
    private ResizableCanvas canvas;
   
    public ScrollSyncPanel(AppContext context, RaceModel model, ChartView playback) {
	super(context);
	this.canvas = new ResizableCanvas(model, playback);
	this.canvas.addMouseListener(new MouseAdapter() {
		public final void mouseExited(MouseEvent event) {
		    // Event coordinates are relative to the component, so adding its position gives
		    // coordinates in this panel.
		    handleExit(canvas.getX() + event.getX(), canvas.getY() + event.getY());
		}
	       
		public final void mouseEntered(MouseEvent event) {
		    handleEnter(items);
		}
	    });

	final JScrollPane scrollPane = this.canvas.scrollPane;
	scrollPane.addMouseListener(new MouseAdapter() {
		public final void mouseExited(MouseEvent event) {
		    handleExit(scrollPane.getX() + event.getX(), scrollPane.getY() + event.getY());
		}
	       
		public final void mouseEntered(MouseEvent event) {
		    handleEnter(items);
		}
	    });
	this.addView(this.canvas, 0);
	   
	// resize once the layout has settled
	(new Thread() {
		public final void run() {
		    try {
			// The one-second wait runs off the event thread, so construction does not block.
			Thread.sleep(1000L);
			// the canvas is resized on the event thread, which lays it out and paints it
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				    resizeCanvas();
				}
			    });
		    } catch (InterruptedException e) {
			e.printStackTrace();
		    }
		}
	    }).start();
    }
   
    public final void resizeCanvas() {
	this.canvas.setSize(viewWidth, viewHeight);
    }

    public final void updateContent() {
	resizeCanvas();
    }
   
    public final void stateChanged(ChangeEvent event) {
    }
}
