/*
 * Packs a code and a message into a JSON object and sends it through HttpRequester under the given
 * category and event; trackEvent makes exactly the same call.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** IM and lookup events (category, event, code, message), sent to the app's server. */
public class ImLogService {

    public void report(String category, String event, String code, String message) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("message", message);
        } catch (JSONException e) {
            // A failed put is reported, and the request is still sent with whatever fields were
            // set.
            ErrorReporter.report(e);
        }
        HttpRequester.send(category, event, data);
    }

    public void trackEvent(String category, String event, String code, String message) {
        report(category, event, code, message);
    }
}
