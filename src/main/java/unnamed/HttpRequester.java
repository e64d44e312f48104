package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends statistics events to the app's server through the app's HTTP client. */
public class HttpRequester {

    public static void send(String module, String event, JSONObject data) {
        HttpClient client = ServiceLocator.get(HttpClient.class);
        String host = AppEnvironment.getInstance().getServerHost();
        if (client == null || host.isEmpty()) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            body.put("module", module);
            body.put("event", event);
            body.put("data", data);
            request.put("url", host + "/api/v1/log/report");
            request.put("method", "post");
            request.put("body", body);
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return;
        }
        client.post(request.toString(), null);
    }
}
