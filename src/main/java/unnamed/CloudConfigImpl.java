/*
 * Keeps every config value as a string in one private preferences file. put writes asynchronously
 * with apply, and later reads see the new value at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The cloud config values, as last received, kept in the "cloud_config" preferences. */
public class CloudConfigImpl implements AjxCloudConfig, CloudConfigStore {
    private final SharedPreferences prefs;

    public CloudConfigImpl(Context context) {
        prefs = context.getSharedPreferences("cloud_config", Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = prefs.getString(key, null);
        // Only "1", or "true" in any case, reads as true. Any other stored text, such as "0" or
        // "yes", is false, and a missing key gives defaultValue.
        return value == null ? defaultValue : "1".equals(value) || Boolean.parseBoolean(value);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
