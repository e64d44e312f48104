/*
 * Serves the scheme test page from JS. Results go to ModuleResults under this module's event name,
 * and openScheme wraps the text in a VIEW intent that it hands to an ActivityBridge host.
 */
package com.valdevia.ajx3.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valdevia.global.AMapAppGlobal;

import unnamed.ActivityBridge;

/** The JS module of the scheme test page: it opens scheme URIs and hands every activity result to JS. */
public class ModuleSchemeTest {

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ModuleResults.post("ModuleSchemeTest.onActivityResult", requestCode, resultCode, data);
    }

    /** JS: open a scheme URI in the app at once. */
    public static void openScheme(String uri) {
        Activity host = AMapAppGlobal.getActivity();
        // With no current activity, or with one that is not an ActivityBridge, the call does
        // nothing.
        if (host instanceof ActivityBridge) {
            ((ActivityBridge) host).openSchemeIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }
}
