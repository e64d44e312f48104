package unnamed;

import android.os.Handler;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts gathered records through the app's HttpClient to the path uploadConfig names on the app's
 * server; a failed post is logged on the gather looper.
 */
public class ReportUploader {
    private final Handler handler;
    private final String path;
    private volatile boolean destroyed;

    public ReportUploader(AmapLooper looper, String uploadConfig) {
        this.handler = new Handler(looper.getLooper());
        this.path = uploadConfig;
    }

    public void upload(String data) throws JSONException {
        HttpClient client = ServiceLocator.get(HttpClient.class);
        if (destroyed || client == null) {
            return;
        }
        JSONObject request = new JSONObject()
                .put("url", AppEnvironment.getInstance().getServerHost() + path)
                .put("method", "post")
                .put("body", data)
                .put("headers", new JSONObject().put("Content-Type", "text/plain"));
        client.post(request.toString(), response -> handler.post(() -> {
            if (response.getStatusCode() != 200) {
                ALLog.e(GatherManager.logTag, "upload failed: " + response.getStatusCode());
            }
        }));
    }

    /** No upload is made after this, and answers still pending are dropped. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
