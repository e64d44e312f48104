/*
 * Builds a route overlay item per index; start and error hooks default to no-ops.
 */
package unnamed;

public abstract class OverlayCallback {
    //创建线路展示Item
    public abstract RouteOverlayItem createItem(int routeIndex);

    public void onStart(int routetype) {

    }

    public void onError(int what, int errNum, String errStr) {

    }

}
