/*
 * Lets the user grab and move one end, or the whole segment, of a course line. isNear records in
 * hitTarget which part lies within dNear of a point, and drag then moves only that part, so isNear
 * must run first.
 */
package unnamed;

import java.awt.geom.Line2D;

/**
 * Draggable graphical representation of a Course
 */
public final class BoundaryDragger extends Hoverable {
	
	// what is hit: 0 start point, 1 end point, 3 the line, 4 nothing
	public int hitTarget=4;

	private Course course;
	public GeoPoint startPoint;
	public GeoPoint endPoint;
		
	public BoundaryDragger(Projection projection, Course course) {
		super(projection, course);
		this.course = course;
		startPoint = toGeoPoint(course.start);
		endPoint = toGeoPoint(course.end);
	}	
	
	public final boolean isNear(GeoPoint point, double dNear) {
		// Checked in the order start, end, line, so when both ends are near, the start wins. An
		// anchored end can't be grabbed, and the line only when neither end is anchored.
		if (course.startAnchor == null && distance(startPoint,point)<dNear)
			hitTarget=0;
		else if (course.endAnchor==null && distance(endPoint,point)<dNear)
				hitTarget=1;
		else if (course.startAnchor==null && course.endAnchor==null && Line2D.ptSegDist(
					startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY(),
					point.getX(),point.getY()) < dNear)
			hitTarget=3;
		else
			hitTarget=4;
		return hitTarget != 4;
	}

	public final void drag(double deltaE, double deltaN, GeoPoint previousPos, GeoPoint position) {
		switch (hitTarget) {
		case 0:
			if (position!=null)
				startPoint.setTo(position);
			else
				startPoint.move(deltaE, deltaN);
			break;
		case 1:
			if (position!=null)
				endPoint.setTo(position);
			else
				endPoint.move(deltaE, deltaN);
			break;
		case 3:
			// Both ends shift by the same delta, so the segment keeps its length and direction.
			startPoint.move(deltaE, deltaN);
			endPoint.move(deltaE, deltaN);
			break;
		default:
			break;
		}
	}



}
