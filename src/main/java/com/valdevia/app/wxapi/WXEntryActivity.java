/*
 * Passes its launch intent, and any intent delivered to the running instance, to ShareService with
 * itself as the LaunchListener. On onReq the activity simply closes, while on onResp ShareService
 * first finishes its own handling and then the activity closes.
 */
package com.valdevia.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.LaunchListener;
import unnamed.ServiceLocator;
import unnamed.ShareService;

/**
 * The activity WeChat answers through: its intent goes to the app's WeChat handler, and the
 * activity closes once the answer has been handled.
 */
public class WXEntryActivity extends Activity implements LaunchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.get(ShareService.class).handleLaunch(savedInstanceState, this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ServiceLocator.get(ShareService.class).handleIntent(intent, this, this);
    }

    @Override
    public void onReq() {
        finish();
    }

    @Override
    public void onResp() {
        ServiceLocator.get(ShareService.class).finish(this);
        finish();
    }
}
