/*
 * Turns the JSON of a walk into plain public fields. The top-level parse reads the order and its
 * options, hands each marker object to MarkerConfig.parse, and always builds a CameraPadding.
 * Missing optional strings become empty strings, not null, because optString is used for every one
 * of them.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A walk from JS: {"orderId", "startMarker": {"lat", "lng", "iconRes", "anchorX", "anchorY"},
 * "endMarker": {...}, "walkIcon", "startType", "cameraPadding": {"left", "top", "right", "bottom"}}.
 */
public class NaviConfig {
    public String orderId;
    public MarkerConfig startMarker;
    public MarkerConfig endMarker;
    public String walkIcon;
    public String startType;
    public CameraPadding cameraPadding;

    public static class MarkerConfig {
        public double lat;
        public double lng;
        public String iconRes;
        public double anchorX;
        public double anchorY;

        /**
         * Latitude and longitude are required, so getDouble throws JSONException when either is
         * missing or not numeric. The anchors fall back to 0.5 and 1.0 when absent.
         */
        static MarkerConfig parse(JSONObject obj) throws JSONException {
            MarkerConfig marker = new MarkerConfig();
            marker.lat = obj.getDouble("lat");
            marker.lng = obj.getDouble("lng");
            marker.iconRes = obj.optString("iconRes");
            marker.anchorX = obj.optDouble("anchorX", 0.5);
            marker.anchorY = obj.optDouble("anchorY", 1.0);
            return marker;
        }
    }

    public static class CameraPadding {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /** Throws when the JSON or a marker's position does not parse. */
    public static NaviConfig parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        NaviConfig config = new NaviConfig();
        config.orderId = obj.optString("orderId");
        // getJSONObject makes both markers mandatory: a missing startMarker or endMarker throws
        // before any later field is read.
        config.startMarker = MarkerConfig.parse(obj.getJSONObject("startMarker"));
        config.endMarker = MarkerConfig.parse(obj.getJSONObject("endMarker"));
        config.walkIcon = obj.optString("walkIcon");
        config.startType = obj.optString("startType");
        JSONObject padding = obj.optJSONObject("cameraPadding");
        // Callers never see a null padding. Each side falls back to 0 through optInt, so
        // {"left":12} gives 12, 0, 0, 0, and an absent object gives all zeros.
        config.cameraPadding = new CameraPadding();
        if (padding != null) {
            config.cameraPadding.left = padding.optInt("left");
            config.cameraPadding.top = padding.optInt("top");
            config.cameraPadding.right = padding.optInt("right");
            config.cameraPadding.bottom = padding.optInt("bottom");
        }
        return config;
    }
}
