package com.valdevia.app;

import android.app.Application;

import unnamed.AppInitializer;

/** The app's Application: it runs the app's start-up. */
public class MapApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initApplication(this);
        AppInitializer.initMapApplication(this);
        AppInitializer.initCore();
        AppInitializer.initLite();
    }
}
