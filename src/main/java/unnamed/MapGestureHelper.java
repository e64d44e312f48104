/*
 * A singleton that logs the upload outcome of navigation routes under the NaviRoute tag. It also
 * opens the private preferences file shared by the map pages.
 */
package unnamed;

import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

/** Logs the outcome of navigation-route uploads; holds the map pages' shared settings. */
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

    /** The map pages' shared settings (e.g. "navH5BackIcon", the web pages' back icon). */
    public SharedPreferences getSharedPreferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return AMapAppGlobal.getApplication().getSharedPreferences("map_gesture", 0);
    }
}
