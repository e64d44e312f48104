package unnamed;

/** One route shown on the map. */
public interface RouteOverlayItem {
}
