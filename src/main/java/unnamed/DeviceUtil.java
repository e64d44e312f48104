/*
 * Answers layout and location questions from global state: the application's current configuration
 * and MapStateManager's background flag, both read fresh on each call.
 */
package unnamed;

import android.content.res.Configuration;

import com.valdevia.global.AMapAppGlobal;

/** Device-dependent behaviour. */
public class DeviceUtil {

    /** Phones (smallest width under 600 dp) stay in portrait. */
    public static boolean isPortraitOnly() {
        Configuration config = AMapAppGlobal.getApplication().getResources().getConfiguration();
        return config.smallestScreenWidthDp < 600;
    }

    /** Location restarts on screen-on only while the app is in the foreground. */
    public static boolean shouldLocateOnScreenOn() {
        return !MapStateManager.getInstance().isInBackground();
    }
}
