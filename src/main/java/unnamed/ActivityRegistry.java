/*
 * Keeps a weakly held list of activities and a weak reference to the top one, all behind the class
 * lock, so the registry never keeps an activity alive. setTopActivity registers an activity and
 * marks it top. unregister removes it, drops entries already collected, and clears top if it was
 * that activity. getContext falls back to the application when no top activity is alive. The
 * singleton instance forwards lifecycle start and destroy to the static methods.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The app's live activities, held weakly, and the one most recently resumed. */
public class ActivityRegistry {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static WeakReference<Activity> top = new WeakReference<>(null);

    public static synchronized void register(Activity activity) {
        // Compared by identity, so an activity is listed once however often it is registered.
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    public static synchronized void unregister(Activity activity) {
        // Also drops entries whose activity has already been collected.
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
        if (top.get() == activity) {
            top = new WeakReference<>(null);
        }
    }

    public static synchronized void setTopActivity(Activity activity) {
        // Registered first, so the top activity is always in the list too.
        register(activity);
        top = new WeakReference<>(activity);
    }

    public static synchronized Activity getTopActivity() {
        return top.get();
    }

    /** The top activity, else the application. */
    public static Context getContext() {
        Activity activity = getTopActivity();
        // getTopActivity gives null once the top is unregistered or collected, hence the fallback.
        return activity != null ? activity : AMapAppGlobal.getApplication();
    }

    /**
     * Declared after the static fields above, so they are set before this instance is made.
     */
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    /** The registry as the activity lifecycle callbacks feed it. */
    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public void onStarted(Activity activity) {
        register(activity);
    }

    public void onDestroyed(Activity activity) {
        unregister(activity);
    }
}
