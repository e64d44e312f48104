package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's request config: the values requests carry (token, channel, product id, sdk version,
 * eid, lookup hosts, ...) kept in the app's settings ("app_env", where the server host is too).
 */
public class RequestInfo {
    private final SharedPreferences prefs;

    public RequestInfo(Context context) {
        prefs = context.getSharedPreferences("app_env", Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /** The value, or "" when it is not set. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getProperty(String key) {
        return prefs.getString(key, "");
    }

    public String getChannel() {
        return prefs.getString("channel", "");
    }

    public String getProductId() {
        return prefs.getString("productId", "");
    }

    /** The app's server URL. */
    public String getUrl() {
        return prefs.getString("server_host", "");
    }

    /** Whether requests may be pointed at the looked-up domains ("0" turns it off). */
    public boolean isEnabled() {
        return !"0".equals(prefs.getString("hostSwitch", "1"));
    }

    /** Whether requests carry the equipment code ("0" turns it off). */
    public boolean isEqEnabled() {
        return !"0".equals(prefs.getString("eqEnabled", "1"));
    }
}
