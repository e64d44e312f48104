package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends analytics events to the app's stats server. */
public class EventTrackerImpl implements EventTracker {

    @Override
    public void track(String event, String category, String code, String detail) {
        JSONObject data = new JSONObject();
        try {
            data.put("category", category);
            data.put("code", code);
            data.put("detail", detail);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        HttpRequester.send("event", event, data);
    }
}
