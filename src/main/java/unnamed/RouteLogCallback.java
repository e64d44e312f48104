package unnamed;

import android.util.ArrayMap;

import java.net.HttpURLConnection;
import java.util.Map;

public class RouteLogCallback implements RouteResultListener {
    private final NaviRouteCallback outer;
    private final boolean logEnabled;

    RouteLogCallback(NaviRouteCallback callback, boolean logFlag) {
        outer = callback;
        logEnabled = logFlag;
    }

    @Override
    public void onResult(int code, String msg, String poi) {
        // The result reaches the JS side on the "sctxNavi" channel as the map's toString text, not
        // JSON.
        Map<String, String> map = new ArrayMap<>();
        if (code == HttpURLConnection.HTTP_OK) {
            if (logEnabled) {
                MapGestureHelper.getInstance().logSuccess(outer.routeJson.toString());
            }
            map.put("action", "uploadRouteByLog");
            map.put("msg", msg);
        } else {
            // On failure the full route JSON goes into the message instead of the response.
            map.put("action", "uploadRouteFail");
            map.put("routePath", outer.routeJson.toString());
        }

        JsBridge bridge = ServiceLocator.get(JsBridge.class);
        bridge.sendMessage("sctxNavi", map.toString());
    }
}
