/*
 * Registers itself as AjxUpdateManager's result callback as soon as it is constructed, and in
 * onCreate starts a load only when opened with "only_load_no_down" 2. Each onResult moves to the
 * main thread and is reported to the JS function. Action 4 then keeps the page open as the
 * manager's loadCallback, and any other action closes it. The load callbacks and the switch
 * callbacks all just ask the manager to notify its callback.
 */
package com.valdevia.ajx3.upgrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AjxUpdateManager;
import unnamed.BasePage;
import unnamed.ErrorReporter;
import unnamed.PageType;
import unnamed.UpdateResult;

/**
 * The page shown while the JS bundles load or download ("only_load_no_down": 0 full download, 2 load
 * only). It takes the results of the load it was opened for and hands each to the JS callback
 * "call_back_info" as {"action","code","cacheSize","packageSize"}; the load ends (action 2, 3 or 6)
 * by closing the page. A load only switches the engine to the local bundles; a download (action 4)
 * ends with its patches. Either end is action 6.
 */
public class NativeDownLoadPage extends BasePage implements AjxUpdateManager.ResultCallback,
        AjxUpdateManager.LoadCallback, AjxUpdateManager.SwitchCallback {

    public NativeDownLoadPage() {
        // Set in the constructor rather than in onCreate, so results that arrive before the page
        // is created still reach it.
        AjxUpdateManager.getInstance().setResultCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getCallback().getInt("only_load_no_down", 0) == 2) {
            // Any other value, including the default 0, starts nothing from this page.
            AjxUpdateManager.getInstance().startLoad(false, false, this, false);
        }
    }

    @Override
    public PageType getPageType() {
        return PageType.NATIVE_DOWNLOAD_PAGE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(inflater.getContext());
    }

    @Override
    public void onResult(UpdateResult result, int action) {
        // Posting to the main looper runs the JS call and finish() on the main thread, whatever
        // thread delivered the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            Object callback = getCallback().getObject("call_back_info");
            if (callback instanceof JsFunctionCallback) {
                try {
                    JSONObject data = new JSONObject().put("action", action);
                    // A null result still sends the action alone, for example {"action":2}.
                    if (result != null) {
                        data.put("code", result.code).put("cacheSize", result.cacheSize).put("packageSize", result.packageSize);
                    }
                    ((JsFunctionCallback) callback).callback(data.toString());
                } catch (JSONException e) {
                    ErrorReporter.logError(e);
                }
            }
            if (action == 4) {
                // Action 4 keeps the page open and makes it the manager's load callback, so the
                // later onSuccess or onFailed reaches it; every other action closes the page.
                AjxUpdateManager.getInstance().loadCallback = this;
            } else {
                finish();
            }
        });
    }

    @Override
    public void onSuccess() {
        AjxUpdateManager.getInstance().notifyCallback();
    }

    @Override
    public void onFailed() {
        AjxUpdateManager.getInstance().notifyCallback();
    }

    @Override
    public void onSwitchSuccess() {
        AjxUpdateManager.getInstance().notifyCallback();
    }

    @Override
    public void onSwitchFailed() {
        AjxUpdateManager.getInstance().notifyCallback();
    }
}
