/*
 * Wraps value as {"value": ...} and hands page, button and the object to HttpRequester. The object
 * is sent even when the put fails, and a null value leaves it empty.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Statistics events (page, button, value), sent to the app's server. */
public class StatLogger {
    public static void report(String page, String button, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put("value", value);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        HttpRequester.send(page, button, data);
    }
}
