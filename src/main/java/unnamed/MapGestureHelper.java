package unnamed;

import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

/** The map pages' shared settings (e.g. "navH5BackIcon", the web pages' back icon). */
public class MapGestureHelper {
    private static final MapGestureHelper INSTANCE = new MapGestureHelper();

    public static MapGestureHelper getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getSharedPreferences() {
        return AMapAppGlobal.getApplication().getSharedPreferences("map_gesture", 0);
    }
}
