package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** Uploads the pending crash logs to the app's server; a sent log moves to "d". */
public class LogSender {

    public static void send(Context context) throws JSONException {
        String host = AppEnvironment.getInstance().getServerHost();
        HttpClient client = ServiceLocator.get(HttpClient.class);
        if (host.isEmpty() || client == null) {
            return;
        }
        File done = LogFileProcessor.dir(context, "d");
        for (File log : LogFileProcessor.files(LogFileProcessor.dir(context, "p"))) {
            JSONObject body = new JSONObject().put("name", log.getName())
                    .put("log", FileIoUtils.readFile(log.getPath()));
            JSONObject request = new JSONObject().put("url", host + "/api/v1/log/crash")
                    .put("method", "post").put("body", body);
            if (client.execute(request.toString()).getStatusCode() != 200) {
                return;
            }
            log.renameTo(new File(done, log.getName()));
        }
    }
}
