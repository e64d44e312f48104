/*
 * Handles the reply to a route upload. A non-200 HTTP code optionally logs the failure and, after
 * the manager's retry delay, sends the same route JSON again to "navipath". The outcome of that
 * retry goes to RouteLogCallback. A 200 optionally logs success, counts as failed only when the
 * body is JSON whose code is not 1, and passes the outcome to the manager.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class NaviRouteCallback implements RouteResultListener {

    private final NaviRouteManager manager;
    private final boolean logEnabled;
    private final JSONObject route;
    public JSONObject routeJson;

    NaviRouteCallback(NaviRouteManager manager, JSONObject jsonObject, boolean logEnabled) {
        this.manager = manager;
        this.route = jsonObject;
        this.logEnabled = logEnabled;

        // Public alias of route, read by RouteLogCallback to log or report the same JSON.
        routeJson = route;

    }

    @Override
    public void onResult(int code, String msg, String path) {
        if (code != HttpURLConnection.HTTP_OK) {
            if (logEnabled) {
                MapGestureHelper.getInstance().logFailure(routeJson.toString());
            }
            NaviRouteManager.getHandler(manager).postDelayed(() -> uploadRoute(logEnabled),
                    NaviRouteManager.getRetryDelay(manager));
        } else {
            if (logEnabled) {
                MapGestureHelper.getInstance().logSuccess(routeJson.toString());
            }
            boolean isSuccess = true;
            try {
                // An empty body, unparsable JSON or a missing "code" all leave isSuccess true,
                // because getInt throws before the flag changes.
                if (!TextUtils.isEmpty(msg)) {
                    JSONObject object = new JSONObject(msg);
                    int resultCode = object.getInt("code");
                    if (resultCode != 1) {
                        isSuccess = false;
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            NaviRouteManager.handleResult(manager, isSuccess, msg, routeJson);
        }

    }

    /**
     * The retry reports through RouteLogCallback rather than this class, so a second failure is
     * reported and never scheduled again.
     */
    private void uploadRoute(boolean logFlag) {
        HttpRequester.request(
                "open_sdk_route",
                "navipath",
                routeJson,
                new RouteLogCallback(this, logFlag)
        );
    }
}
