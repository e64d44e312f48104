/*
 * Builds the result JSON and posts it to the Ajx engine under the event name the caller gives. For
 * example, request 1008 with result -1 and no data posts {"requestCode":1008,"resultCode":-1}.
 */
package com.valdevia.ajx3.modules;

import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts an activity result to the JS side as an event of the module that asked for it. */
final class ModuleResults {

    static void post(String event, int requestCode, int resultCode, Intent data) {
        JSONObject result = new JSONObject();
        try {
            result.put("requestCode", requestCode);
            result.put("resultCode", resultCode);
            // The data key appears only when the intent carries a URI.
            if (data != null && data.getData() != null) {
                result.put("data", data.getData().toString());
            }
        } catch (JSONException ignored) {
        }
        Ajx.getInstance().postEvent(event, result.toString());
    }
}
