/*
 * Stateless conversion helpers for navigation: a great-circle bearing between two points, and two
 * builders that flatten SDK objects into JSON. Each builder reports a JSONException and returns
 * the partly filled object rather than throwing.
 */
package unnamed;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Navigation helpers: bearings and NaviInfo for JS. */
public class NaviUtils {

    /** The initial bearing from one point to another, in degrees clockwise from north, 0 to 360. */
    public static float calculateBearing(NaviLatLng from, NaviLatLng to) {
        double lat1 = Math.toRadians(from.getLatitude()), lat2 = Math.toRadians(to.getLatitude());
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        // Initial-bearing formula: y and x are the east and north components, and atan2 gives -180
        // to 180 degrees. Adding 360 and taking the remainder moves the result into 0 to 360; due
        // west gives -90, which becomes 270.
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /** {"pathRetainDistance" (m), "pathRetainTime" (s), "latitude", "longitude"} */
    public static JSONObject toJson(NaviInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("pathRetainDistance", info.getPathRetainDistance());
            json.put("pathRetainTime", info.getPathRetainTime());
            // When the coordinate is absent, latitude and longitude are left out of the object
            // instead of being set to zero.
            if (info.getCoord() != null) {
                json.put("latitude", info.getCoord().getLatitude());
                json.put("longitude", info.getCoord().getLongitude());
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return json;
    }

    /** A route for upload: {"orderId", "points": [{"lat", "lng"}]} */
    public static JSONObject toJson(String orderId, AMapNaviPath path) {
        JSONObject json = new JSONObject();
        try {
            JSONArray points = new JSONArray();
            // Each coordinate becomes its own two-field object, and the points keep the path's
            // order.
            for (NaviLatLng point : path.getCoordList()) {
                points.put(new JSONObject().put("lat", point.getLatitude()).put("lng", point.getLongitude()));
            }
            json.put("orderId", orderId);
            json.put("points", points);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return json;
    }
}
