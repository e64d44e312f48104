package unnamed;

import android.content.SharedPreferences;

/** The app config: values by key, "" when unset. */
public class RequestInfo {
    private final SharedPreferences prefs;

    public RequestInfo(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
