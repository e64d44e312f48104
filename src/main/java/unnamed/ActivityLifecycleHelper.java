package unnamed;

import android.app.Activity;

/**
 * Forwards activity start and destroy events to the shared ActivityRegistry instance.
 */
public class ActivityLifecycleHelper {
    public static void onActivityStarted(Activity activity) {
        ActivityRegistry.getInstance().onStarted(activity);
    }

    public static void onActivityDestroyed(Activity activity) {
        ActivityRegistry.getInstance().onDestroyed(activity);
    }

}
