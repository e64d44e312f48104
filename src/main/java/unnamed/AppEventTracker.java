package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The program's {@link EventTracker}: each event goes to the stats server. */
public class AppEventTracker implements EventTracker {

    @Override
    public void report(String event, String action, String code, String data) {
        JSONObject values = new JSONObject();
        try {
            values.put("code", code);
            values.put("data", data);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        HttpRequester.send(event, action, values);
    }
}
