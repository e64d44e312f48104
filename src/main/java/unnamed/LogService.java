package unnamed;

import org.json.JSONObject;

/** The app's debug log and event tracking. */
public interface LogService {
    void debug(String tag, String source, String message);

    void trackEvent(String page, String event, JSONObject params, Object extra);
}
