/*
 * Sends a route through HttpRequester with a NaviRouteCallback that holds this manager and the
 * route, and turns the outcome into a message for JS. The static accessors give that callback
 * class the main-thread handler and the retry delay.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a navigation route to the app's server (service "open_sdk_route", path "navipath"); a
 * failed upload is tried once more after the retry delay. The outcome goes to JS on "sctxNavi".
 */
public class NaviRouteManager {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long retryDelay;
    private final boolean logEnabled;

    public NaviRouteManager(long retryDelay, boolean logEnabled) {
        this.retryDelay = retryDelay;
        this.logEnabled = logEnabled;
    }

    public void uploadRoute(JSONObject route) {
        HttpRequester.request("open_sdk_route", "navipath", route, new NaviRouteCallback(this, route, logEnabled));
    }

    static Handler getHandler(NaviRouteManager manager) {
        return manager.handler;
    }

    static long getRetryDelay(NaviRouteManager manager) {
        return manager.retryDelay;
    }

    /**
     * Only a failure adds the route, as a JSON string under "routePath", beside the action and the
     * body. A JSONException is reported, and the message is still sent with whatever fields were
     * already put.
     */
    static void handleResult(NaviRouteManager manager, boolean success, String body, JSONObject route) {
        JSONObject message = new JSONObject();
        try {
            message.put("action", success ? "uploadRouteSuccess" : "uploadRouteFail");
            message.put("msg", body);
            if (!success) {
                message.put("routePath", route.toString());
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        ServiceLocator.get(JsBridge.class).sendMessage("sctxNavi", message.toString());
    }
}
