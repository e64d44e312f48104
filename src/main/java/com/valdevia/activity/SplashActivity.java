/*
 * Runs the launch screen. onCreate lays out the splash, marks SplashStatus ready and lets the
 * optional BaseAppService react. It then builds an AdManager over the ad container, with this
 * activity as both its AdCallback and its AdDisplayListener. The AdManager calls onAppStart when
 * the ad is done, which forwards the launch data to NewMapActivity and closes the splash. Pause
 * and resume stop and restart the ad, and back presses and destroy reach the service first when
 * one is registered.
 */
package com.valdevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AdCallback;
import unnamed.AdDisplayListener;
import unnamed.AdManager;
import unnamed.BaseAppService;
import unnamed.ServiceLocator;
import unnamed.SplashContext;
import unnamed.SplashStatus;

/**
 * The launcher: the splash runs, is marked ready, asks the splash service (privacy) and shows the
 * splash ad, then hands over to the main screen once the ad is over; it also fetches the ad config
 * for the next start.
 */
public class SplashActivity extends Activity implements AdCallback, AdDisplayListener {
    /**
     * Volatile, so a value written from any thread is seen by the next read.
     */
    private static volatile boolean openedFlag;
    private BaseAppService splashService;
    private AdManager adManager;

    /** Marks that the splash opened an ad. */
    public static void setOpenedFlag(boolean opened) {
        openedFlag = opened;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below, or the lookup of the ad container
        // returns null.
        setContentView(com.autonavi.minimap.common.R.layout.splash_activity);
        SplashStatus.INSTANCE.setReady(true);
        splashService = ServiceLocator.get(BaseAppService.class);
        if (splashService != null) {
            splashService.onSplashCreate(new SplashContext(this));
        }
        adManager = new AdManager(this, findViewById(com.autonavi.minimap.common.R.id.splash_ad), this, this);
        adManager.showEventAd();
        AdManager.requestSplashConfig();
    }

    @Override
    public void onAppStart(int result) {
        // The data URI of the intent that launched the splash is copied so the main screen
        // receives it, and finish() keeps the splash out of the back stack.
        Intent main = new Intent(this, NewMapActivity.class);
        if (getIntent() != null && getIntent().getData() != null) {
            main.setData(getIntent().getData());
        }
        startActivity(main);
        finish();
    }

    @Override
    public void onAdDisplayed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.stopAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resumeAd();
    }

    @Override
    public void onBackPressed() {
        if (splashService == null || !splashService.onSplashBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashService != null) {
            splashService.onSplashDestroy();
        }
    }
}
