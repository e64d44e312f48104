/*
 * Mutable zoom bounds checked inclusively at both ends, so [3, 10] shows the layer at zoom 10
 * exactly.
 */
package unnamed;

/** The zoom range [min, max] in which a layer shows. */
public class OverlayLevel {
    public double min;
    public double max;

    public OverlayLevel(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public boolean isVisibleAt(float zoom) {
        return min <= zoom && zoom <= max;
    }
}
