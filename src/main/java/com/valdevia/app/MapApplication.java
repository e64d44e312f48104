/*
 * Runs the app's start-up in a fixed order. Tinker's ApplicationLike is made and registered, its
 * uncaught-exception handler is set and Tinker is installed before the app initializers, the crash
 * log tasks and the core and lite setup run.
 */
package com.valdevia.app;

import android.app.Application;

import tinker.ApplicationLike;
import unnamed.AppInitializer;
import unnamed.CrashLogHelper;
import unnamed.TinkerManager;

/** The app's Application: it runs the app's start-up. */
public class MapApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationLike appLike = new ApplicationLike(this);
        TinkerManager.setApplicationLike(appLike);
        TinkerManager.initUncaughtExceptionHandler();
        TinkerManager.installTinker(appLike);
        AppInitializer.initApplication(this);
        AppInitializer.initMapApplication(this);
        CrashLogHelper.scheduleTasks(this);
        AppInitializer.initCore();
        AppInitializer.initLite();
    }
}
