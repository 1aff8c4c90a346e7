/*
 * Map projection whose forward and inverse factory methods both return a new CoordinateProjection
 * for the anchor; the constructor builds the inherited projection field from the inherited anchor
 * field.
 */
package unnamed;

/**
 * Basic map projection, the same for projection and reverse projection.
 */
public final class BasicProjection extends Projection {
    public BasicProjection() {
        projection = new CoordinateProjection(anchor);
    }

    public final GeoPoint createProjection(final Anchor anchor) {
        return new CoordinateProjection(anchor);
    }

    public final GeoPoint createInverse(final Anchor anchor) {
        return new CoordinateProjection(anchor);
    }

    public final String getName() {
        return "Basic Projection";
    }
}
