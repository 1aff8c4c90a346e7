/*
 * Abstract base type whose subclasses supply a point's x and y as doubles.
 */
package unnamed;

    public abstract class Coordinate2D{
	    public abstract double getX();
	
	    public abstract double getY();
    }
