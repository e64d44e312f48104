/*
 * Hands its creation to ShareApi with itself as the ShareActivityListener, so ShareApi calls back
 * onReq or onResp. A request goes back to ShareApi, and a response makes ShareApi finish and then
 * close this activity.
 */
package com.valdevia.app.ddshare;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ServiceLocator;
import unnamed.ShareActivityListener;
import unnamed.ShareApi;

/** The activity DingTalk answers through: its intent goes to the app's DingTalk share handler. */
public class DDShareActivity extends Activity implements ShareActivityListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.get(ShareApi.class).onCreate(savedInstanceState, this, this);
    }

    @Override
    public void onReq(Activity activity) {
        ServiceLocator.get(ShareApi.class).onReq(activity);
    }

    @Override
    public void onResp(Activity activity) {
        ShareApi api = ServiceLocator.get(ShareApi.class);
        api.finish(activity);
        api.close(activity);
    }
}
