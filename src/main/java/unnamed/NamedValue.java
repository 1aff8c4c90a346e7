/*
 * Pairs a display name, which toString returns, with a double used only for ordering; compareTo
 * uses Double.compareTo, so NaN sorts after every other value.
 */
package unnamed;

/**
 * A name with a value; ordered by the value.
 */
public final class NamedValue implements Comparable {
    private String name;
    private double value;

    public NamedValue(String name, double value) {
        this.name = name;
        this.value = value;
    }

    public final String toString() {
        return name;
    }

    public final int compareTo(Object o) {
        NamedValue nv = (NamedValue) o;
        return (new Double(value)).compareTo(new Double(nv.value));
    }
}
