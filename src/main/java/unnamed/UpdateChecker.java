/*
 * Keeps one timestamp, "check_time" in the "ajx_update_checker" preferences, and compares it with
 * the package's lastUpdateTime.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valdevia.global.AMapAppGlobal;

/** When the packaged bundles were last taken in, against when the app was installed or updated. */
public class UpdateChecker {
    private static long checkTime(Context context) {
        return context.getSharedPreferences("ajx_update_checker", Context.MODE_PRIVATE).getLong("check_time", 0L);
    }

    public static void resetCheckTime(Context context) {
        // Stamps the current wall-clock time; after this, isCheckDue stays false until the package
        // is updated again.
        context.getSharedPreferences("ajx_update_checker", Context.MODE_PRIVATE).edit()
                .putLong("check_time", System.currentTimeMillis()).apply();
    }

    /** The app was updated since the last check. */
    public static boolean isCheckDue() {
        Context app = AMapAppGlobal.getApplication();
        try {
            // With no stamp saved, the time is 0, so any real update time is greater and a check
            // is due. A missing package answers false.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).lastUpdateTime > checkTime(app);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** No check was made yet. */
    public static boolean isCheckNeeded() {
        return checkTime(AMapAppGlobal.getApplication()) == 0L;
    }
}
