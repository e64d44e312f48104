/*
 * Static entry points that JS calls. Each looks up the current activity in AMapAppGlobal and acts
 * only if that activity implements the needed host interface, so a call made with no activity, or
 * with a plain one, does nothing. onActivityResult forwards to ModuleResults under this module's
 * event name.
 */
package com.valdevia.ajx3.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.AMapAppGlobal;

import unnamed.ActivityBridge;
import unnamed.ActivityHost;

/**
 * The JS module of app-level calls: JS asks the host activity to exit, to tell it of screenshots
 * and to open URIs; it hands activity results of its own request (1008) to JS.
 */
public class ModuleAmapApp {
    public static final int REQUEST_CODE = 1008;

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Every result that reaches here is posted, whatever its request code; the code travels in
        // the event's JSON so JS can tell results apart.
        ModuleResults.post("ModuleAmapApp.onActivityResult", requestCode, resultCode, data);
    }

    /** JS: leave the app. */
    public static void exitApp() {
        Activity host = AMapAppGlobal.getActivity();
        if (host instanceof ActivityHost) {
            ((ActivityHost) host).exitApp();
        }
    }

    /** JS: the function called with each screenshot the app sees. */
    public static void setScreenshotCallback(JsFunctionCallback callback) {
        Activity host = AMapAppGlobal.getActivity();
        if (host instanceof ActivityHost) {
            ((ActivityHost) host).setScreenshotCallback(callback);
        }
    }

    /** JS: open a URI in the app, once the first page is shown. */
    public static void openUri(String uri) {
        Activity host = AMapAppGlobal.getActivity();
        // Uri.parse accepts any text, so even a malformed uri reaches the bridge as a VIEW intent.
        if (host instanceof ActivityBridge) {
            ((ActivityBridge) host).routeIntentFromBridge(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }
}
