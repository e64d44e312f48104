/*
 * Holds the application for modules and offers two sinks. sendEvent wraps text as {"event": ...}
 * and sends it as a "module"/"event" request. record writes a debug line tagged "Tracker".
 */
package unnamed;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

/** Business modules' event sink: events go to the stats server, records to the log. */
public class Tracker {
    private final Application application;

    public Tracker(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void sendEvent(String eventData) {
        JSONObject data = new JSONObject();
        try {
            data.put("event", eventData);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        // Sent even when the put failed, in which case the object is empty.
        HttpRequester.send("module", "event", data);
    }

    public void record(String message) {
        AppLog.logDebug("Tracker", message);
    }
}
