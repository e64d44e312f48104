package com.valdevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.SplashStatus;

/** The launcher: the splash runs, is marked ready, and hands over to the main screen. */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.autonavi.minimap.common.R.layout.splash_activity);
        SplashStatus.INSTANCE.setReady(true);
        Intent main = new Intent(this, NewMapActivity.class);
        if (getIntent() != null && getIntent().getData() != null) {
            main.setData(getIntent().getData());
        }
        startActivity(main);
        finish();
    }
}
