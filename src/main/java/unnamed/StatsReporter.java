/*
 * Sends one "session"/"start" request carrying the new and the previous session key. If building
 * the JSON throws, the error is logged and nothing is sent.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's session statistics. */
public class StatsReporter {
    public static final StatsReporter INSTANCE = new StatsReporter();

    public void reportSession(String sessionKey, String previousKey) {
        try {
            HttpRequester.send("session", "start", new JSONObject().put("session", sessionKey).put("previous", previousKey));
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
    }
}
