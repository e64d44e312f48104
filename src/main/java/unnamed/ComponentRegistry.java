/*
 * Connects app-wide activity tracking with host-page cleanup. register installs the lifecycle
 * callbacks, which feed ActivityRegistry and ActivityLifecycleHelper, and subscribes to
 * LifecycleDispatcher. Its onDestroy calls drop the host and close every page manager bound to it.
 * Hosts and managers are plain lists with duplicate checks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's component registry: it follows the application's activities, keeps the host activities
 * that attach to it and the page managers that listen to them, and closes a host's pages when the
 * host is destroyed.
 */
public class ComponentRegistry implements LifecycleDispatcher.Listener {
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();
    private final List<Activity> hosts = new ArrayList<>();
    private final List<HostPageManager> listeners = new ArrayList<>();

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    /** Follows the application's activities and the hosts' lifecycle. */
    public void register(Application app) {
        // Each call installs another set of callbacks and subscribes again.
        app.registerActivityLifecycleCallbacks(new ActivityCallbacks());
        LifecycleDispatcher.getInstance().addListener(this);
    }

    public void attach(Activity activity) {
        // contains uses equals, so attaching the same activity twice keeps one entry.
        if (!hosts.contains(activity)) {
            hosts.add(activity);
        }
    }

    public void addListener(HostPageManager pageManager) {
        if (!listeners.contains(pageManager)) {
            listeners.add(pageManager);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        hosts.remove(activity);
        // Iterates over a copy because matching managers are removed from listeners inside the
        // loop.
        for (HostPageManager manager : new ArrayList<>(listeners)) {
            // Managers are matched by identity and unregistered before their pages are closed.
            if (manager.getActivity() == activity) {
                listeners.remove(manager);
                manager.closeAll();
            }
        }
    }

    /** Keeps the activity registry and tracker up to date. */
    static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityRegistry.register(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ActivityLifecycleHelper.onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The resumed activity becomes the top one; pauses and stops change nothing here.
            ActivityRegistry.setTopActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityLifecycleHelper.onActivityDestroyed(activity);
        }
    }
}
