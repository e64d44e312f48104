package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;

/** The JS module of the scheme test page; it hands every activity result to JS. */
public class ModuleSchemeTest {

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ModuleResults.post("ModuleSchemeTest.onActivityResult", requestCode, resultCode, data);
    }
}
