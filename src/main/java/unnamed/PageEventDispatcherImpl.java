/*
 * Turns each activity callback into a JSON payload and sends it through the JsBridge found in
 * ServiceLocator. Callbacks without data send null. A JSONException while filling a payload is
 * swallowed, so the event still goes out with whatever fields were put.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Hands the host activity's events to the JS side as events of the same names. */
public class PageEventDispatcherImpl implements PageEventDispatcher {

    /**
     * Looks the bridge up on every send rather than caching it.
     */
    private static void send(String event, JSONObject data) {
        ((JsBridge) ServiceLocator.getService(JsBridge.class)).sendEvent(event, data);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        JSONObject data = new JSONObject();
        try {
            // Only whether a saved state exists is sent, not its contents.
            data.put("restored", savedInstanceState != null);
        } catch (JSONException ignored) {
        }
        send("onCreate", data);
    }

    @Override
    public void onStart() {
        send("onStart", null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        JSONObject data = new JSONObject();
        try {
            // A null intent, or one without data, sends an empty string, never null.
            data.put("data", intent == null || intent.getData() == null ? "" : intent.getData().toString());
        } catch (JSONException ignored) {
        }
        send("onNewIntent", data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject json = new JSONObject();
        try {
            json.put("requestCode", requestCode);
            json.put("resultCode", resultCode);
        } catch (JSONException ignored) {
        }
        send("onActivityResult", json);
    }

    @Override
    public void sendEvent(Object target, String event, Bundle data) {
        JSONObject json = new JSONObject();
        if (data != null) {
            // Each value goes through JSONObject.wrap, so arrays, collections and maps become JSON
            // types. A key that fails is skipped and the remaining keys are still sent.
            for (String key : data.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(data.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        send(event, json);
    }

    @Override
    public void onStop() {
        send("onStop", null);
    }

    @Override
    public void onBackPressed() {
        send("onBackPressed", null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JSONObject json = new JSONObject();
        try {
            json.put("requestCode", requestCode);
            // Both arrays keep their order, so the i-th grant result belongs to the i-th
            // permission. Request 3 with one permission granted gives
            // {"requestCode":3,"permissions":[...],"grantResults":[0]}.
            json.put("permissions", new JSONArray(permissions));
            json.put("grantResults", new JSONArray(grantResults));
        } catch (JSONException ignored) {
        }
        send("onRequestPermissionsResult", json);
    }

    @Override
    public void onPause() {
        send("onPause", null);
    }

    @Override
    public void onResume() {
        send("onResume", null);
    }

    @Override
    public void onDestroy() {
        send("onDestroy", null);
    }
}
