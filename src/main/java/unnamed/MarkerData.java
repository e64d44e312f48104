/*
 * Parses one JS marker's JSON into public fields. It keeps the whole text as the snippet, so a tap
 * can recover every field, including those not parsed here.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JS marker: {"id", "icon", "selectedIcon", "anchorX", "anchorY", "latitude", "longitude",
 * "zIndex"}. Its snippet is the marker's whole JSON, which a tap parses back (see
 * MapOverlayController.onMarkerClick).
 */
public class MarkerData {
    public int id;
    public String icon;
    public String selectedIcon;
    public String snippet;
    public float anchorX;
    public float anchorY;
    public double latitude;
    public double longitude;
    public float zIndex;

    /** Null when the JSON does not parse. */
    public static MarkerData parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            MarkerData data = new MarkerData();
            // A missing id gives 0, and missing icons give an empty string.
            data.id = obj.optInt("id");
            data.icon = obj.optString("icon");
            data.selectedIcon = obj.optString("selectedIcon");
            data.snippet = json;
            // The default anchor (0.5, 1.0) puts the icon's bottom centre on the point.
            data.anchorX = (float) obj.optDouble("anchorX", 0.5);
            data.anchorY = (float) obj.optDouble("anchorY", 1.0);
            // Missing coordinates give NaN, because optDouble with no default returns NaN.
            data.latitude = obj.optDouble("latitude");
            data.longitude = obj.optDouble("longitude");
            data.zIndex = (float) obj.optDouble("zIndex", 0);
            return data;
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return null;
        }
    }
}
