/*
 * Static holders that other code sets and reads. The activity and the map host are held weakly, so
 * their getters return null once those objects are collected or before anything was set, while the
 * application is held strongly.
 */
package com.valdevia.global;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

import unnamed.ActivityRegistry;
import unnamed.MapHost;

/** Global holders: the application, the current activity and the running map activity. */
public class AMapAppGlobal {
    private static Application application;
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static WeakReference<MapHost> newMapActivity = new WeakReference<>(null);

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setActivity(Activity current) {
        activity = new WeakReference<>(current);
    }

    public static Activity getActivity() {
        return activity.get();
    }

    public static void setNewMapActivity(MapHost host) {
        newMapActivity = new WeakReference<>(host);
    }

    public static MapHost getNewMapActivity() {
        return newMapActivity.get();
    }

    /** The activity most recently resumed. */
    public static Activity getTopActivity() {
        // Comes from ActivityRegistry, not from the activity set through setActivity, so the two
        // can differ.
        return ActivityRegistry.getTopActivity();
    }
}
