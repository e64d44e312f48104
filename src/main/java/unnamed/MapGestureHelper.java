package unnamed;

/** Logs the outcome of navigation-route uploads. */
public class MapGestureHelper {
    private static final MapGestureHelper INSTANCE = new MapGestureHelper();

    public static MapGestureHelper getInstance() {
        return INSTANCE;
    }

    public void logSuccess(String route) {
        ErrorReporter.log("NaviRoute", "uploaded: " + route);
    }

    public void logFailure(String route) {
        ErrorReporter.log("NaviRoute", "upload failed: " + route);
    }
}
