/*
 * Shows toasts one at a time and sends JS errors to the server. The error goes as a JSON request
 * description to the HttpClient from the ServiceLocator. showToast cancels any toast still on
 * screen first.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/** The JS side's cloud service: its toasts, and cancelling the one still shown. */
public class AjxCloudServiceImpl implements AjxCloudService {
    private final Context context;
    private Toast toast;

    public AjxCloudServiceImpl(Context context) {
        // The application context, so the service holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @Override
    public void showToast(String text) {
        // One toast at a time: new text replaces the toast already on screen.
        cancel();
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void reportError(String message) {
        JSONObject request = new JSONObject();
        try {
            // Built from the server host of AppEnvironment, read on each report.
            request.put("url", AppEnvironment.INSTANCE.getServerHost() + "/api/v1/common/ajx/error");
            request.put("method", "post");
            // The body is the JSON text {"message": ...}, placed as a string inside the request.
            request.put("body", new JSONObject().put("message", message).toString());
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return;
        }
        // The request goes as a JSON string with url, method and body; no reply callback is
        // passed.
        ServiceLocator.get(HttpClient.class).post(request.toString(), null);
    }
}
