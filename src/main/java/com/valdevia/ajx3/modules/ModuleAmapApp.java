package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;

/** The JS module of app-level calls; it hands activity results of its own request (1008) to JS. */
public class ModuleAmapApp {
    public static final int REQUEST_CODE = 1008;

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ModuleResults.post("ModuleAmapApp.onActivityResult", requestCode, resultCode, data);
    }
}
