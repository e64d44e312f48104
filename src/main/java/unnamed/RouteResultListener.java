package unnamed;

/** The outcome of a request to the app's server: HTTP status, response body, request path. */
public interface RouteResultListener {
    void onResult(int httpCode, String body, String path);
}
