/*
 * A two-call contract for overlays such as MarkerGroup and its points.
 */
package unnamed;

/** An overlay that can be shown and hidden. */
public interface MapLayer {
    void show();

    void hide();
}
