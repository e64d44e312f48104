/*
 * Parses JSON with lat, lon and icon into an icon stamped with the given time. It returns null
 * when the parsed values fail isValid, but returns the unfilled object when the JSON cannot be
 * parsed.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationIcon {
    public static LocationIcon fromJson(String data, long timestamp) {
        LocationIcon icon = new LocationIcon();
        try {
            JSONObject json = new JSONObject(data);
            icon.timestamp = timestamp;
            icon.lat = json.optDouble("lat");
            icon.lon = json.optDouble("lon");
            icon.icon = json.optString("icon");
            return icon.isValid() ? icon : null;
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return icon;
    }

    public double lat, lon;
    public long timestamp;
    public String icon;

    public final boolean isValid() {
        // optDouble gives NaN for a missing key and NaN > 0 is false, so a missing coordinate
        // fails, as does a zero or negative one.
        return lat > 0 && lon > 0 && !TextUtils.isEmpty(icon);
    }
}
