/*
 * Sends a status report as a JSON object of type and value through HttpRequester under "system"
 * and "dri-status". A lazily created singleton is the entry point, and onResume uses it to report
 * the current network type.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports screen and network status changes to the stats server. */
public class ScreenStatusReporter {
    private static ScreenStatusReporter instance;

    public static synchronized ScreenStatusReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenStatusReporter();
        }
        return instance;
    }

    public void report(Context context, String type, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("value", value);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        HttpRequester.send("system", "dri-status", data);
    }

    /** Back in the foreground, the network the device is on is reported. */
    public void onResume() {
        // A null context is passed because report never reads its context argument.
        report(null, "network", NetworkTypeHelper.getNetworkType());
    }
}
