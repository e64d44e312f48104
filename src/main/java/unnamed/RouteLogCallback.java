/*
 * Reports a route re-upload to the JS bridge. On HTTP 200 it optionally logs success and sends
 * action "uploadRouteByLog" with the reply text. Otherwise it sends "uploadRouteFail" with the
 * route JSON.
 */
package unnamed;

import android.util.ArrayMap;

import java.net.HttpURLConnection;
import java.util.Map;

public class RouteLogCallback implements RouteResultListener {
    private final NaviRouteCallback routeCallback;
    private final boolean logEnabled;

    RouteLogCallback(NaviRouteCallback callback, boolean logFlag) {
        routeCallback = callback;
        logEnabled = logFlag;
    }

    @Override
    public void onResult(int code, String msg, String path) {
        Map<String, String> map = new ArrayMap<>();
        if (code == HttpURLConnection.HTTP_OK) {
            if (logEnabled) {
                MapGestureHelper.getInstance().logSuccess(routeCallback.routeJson.toString());
            }
            map.put("action", "uploadRouteByLog");
            map.put("msg", msg);
        } else {
            map.put("action", "uploadRouteFail");
            map.put("routePath", routeCallback.routeJson.toString());
        }

        JsBridge bridge = ServiceLocator.get(JsBridge.class);
        // The message body is the map's toString form, such as {action=..., msg=...}, not JSON.
        bridge.sendMessage("sctxNavi", map.toString());
    }
}
