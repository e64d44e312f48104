/*
 * Posts JSON to the app's server through the HttpClient from the service locator, building plain
 * descriptors with no aosSign, so HttpClient sends each one once with a JSON content type.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends statistics events to the app's server through the app's HTTP client. */
public class HttpRequester {

    public static void send(String module, String event, JSONObject data) {
        HttpClient client = ServiceLocator.get(HttpClient.class);
        String host = AppEnvironment.getInstance().getServerHost();
        // With no client or no server host, the event is dropped without a trace.
        if (client == null || host.isEmpty()) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            body.put("module", module);
            body.put("event", event);
            // data goes in nested as an object under "data", beside module and event.
            body.put("data", data);
            request.put("url", host + "/api/v1/log/report");
            request.put("method", "post");
            request.put("body", body);
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return;
        }
        // No callback is given, so the response is ignored.
        client.post(request.toString(), null);
    }

    /**
     * Posts the body to the app's server at {host}/{service}/{path}; the listener gets the status,
     * the response body and the path. With no client or no server set it hears status 0.
     */
    public static void request(String service, String path, JSONObject body, RouteResultListener listener) {
        HttpClient client = ServiceLocator.get(HttpClient.class);
        String host = AppEnvironment.getInstance().getServerHost();
        if (client == null || host.isEmpty()) {
            listener.onResult(0, "", path);
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("url", host + "/" + service + "/" + path);
            request.put("method", "post");
            request.put("body", body);
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return;
        }
        // The listener runs on the client's thread; a failed connection reaches it as status 0
        // with an empty body.
        client.request(request.toString(), response -> listener.onResult(response.getStatusCode(), response.getBody(), path));
    }
}
