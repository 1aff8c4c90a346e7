/*
 * Marker interface that adds nothing to Painter.
 */
package unnamed;

	public interface TrackSettings extends Painter{
	
	}
