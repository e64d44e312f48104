package unnamed;

import android.app.Activity;

/**
 * Forwards activity start and destroy events to the shared ActivityTracker instance.
 */
public class ActivityLifecycleHelper {
    public static void onActivityStarted(Activity activity) {
        ActivityTracker.getInstance().onStarted(activity);
    }

    public static void onActivityDestroyed(Activity activity) {
        ActivityTracker.getInstance().onDestroyed(activity);
    }

}
