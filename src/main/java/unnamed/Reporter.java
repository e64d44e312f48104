package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** The bundle update's reports, sent to the app's stats server (module "ajx_update"). */
public class Reporter {
    public static String newTraceId() {
        return UUID.randomUUID().toString();
    }

    public static void report(int code, int status, String msg, boolean fromWebLoad, String traceId) {
        reportWithBody(code, status, msg, fromWebLoad, traceId, null);
    }

    /** The publish order id and the "name:version;" list of an update answer. */
    public static JSONObject buildReportJson(String data, boolean withBundles, boolean withUrls) {
        JSONObject report = new JSONObject();
        StringBuilder bundles = new StringBuilder();
        for (PatchInfo patch : BundleStore.parsePatches(data)) {
            bundles.append(patch.bundleName).append(':').append(patch.version).append(';');
        }
        try {
            report.put("publishOrderId", new JSONObject(data).optString("publishOrderId"));
            if (withBundles) {
                report.put("bundles", bundles.toString());
            }
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        return report;
    }

    public static void reportWithBody(int code, int status, String msg, boolean fromWebLoad, String traceId,
            JSONObject body) {
        try {
            reportEvent("ajx_update", String.valueOf(code), new JSONObject().put("status", status).put("msg", msg)
                    .put("webLoad", fromWebLoad).put("traceId", traceId).put("body", body));
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
    }

    public static void reportEvent(String category, String event, JSONObject params) {
        ErrorReporter.log(category, event + " " + params);
        HttpRequester.send(category, event, params);
    }
}
