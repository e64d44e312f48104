/*
 * Describes the request as JSON: the url, the method, and a body with cbt and the serialised
 * errors. It passes that as text to the HttpClient from ServiceLocator, and the response status
 * becomes the callback's result.
 */
package unnamed;

import com.valdevia.monitor.collect.core.bean.MonitorErrorData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Sends a batch of error records to the monitor server (the app's server, from its config). */
public class MonitorUploader {

    public interface UploadCallback {
        /** success: the server was reached; statusCode and response tell what it answered. */
        void onResult(int statusCode, String response, boolean success);
    }

    private final AppContext appContext;

    public MonitorUploader(AppContext appContext) {
        this.appContext = appContext;
    }

    public void upload(String cbt, List<MonitorErrorData> errors, UploadCallback callback) {
        JSONObject request = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            for (MonitorErrorData error : errors) {
                // Each record goes through JsonHelper and back into a JSONObject, so the list
                // holds objects, not quoted strings.
                list.put(new JSONObject(JsonHelper.toJson(error)));
            }
            request.put("url", appContext.getConfig().getUrl() + "/monitor/collect");
            request.put("method", "post");
            request.put("body", new JSONObject().put("cbt", cbt).put("errors", list));
        } catch (JSONException e) {
            ErrorReporter.report(e);
            // On a JSON error the callback still fires once, with status 0 and an empty body, and
            // nothing is sent.
            callback.onResult(0, "", false);
            return;
        }
        // Status 0 counts as not reaching the server; any other code, even 500, counts as success.
        ServiceLocator.get(HttpClient.class).post(request.toString(), response ->
                callback.onResult(response.getStatusCode(), response.getBody(), response.getStatusCode() != 0));
    }
}
