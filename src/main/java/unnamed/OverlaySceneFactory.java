/*
 * Parses the JSON and adds one marker per entry to a new scene. It returns null for an empty or
 * absent marker list or for any parse failure, so callers need only test for null.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.sctx.driver.overlay.CustomOverlayScene;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the navigation map's custom overlay scene from {"markers": [{"latitude", "longitude",
 * "zIndex"}]}. Another config (such as a grid heat map) gives null.
 */
public class OverlaySceneFactory {

    public static CustomOverlayScene create(String json) {
        try {
            JSONArray markers = new JSONObject(json).optJSONArray("markers");
            if (markers == null || markers.length() == 0) {
                return null;
            }
            CustomOverlayScene scene = new CustomOverlayScene();
            for (int i = 0; i < markers.length(); i++) {
                JSONObject m = markers.getJSONObject(i);
                // Latitude and longitude are required for each marker, and one bad entry discards
                // the whole scene through the catch. zIndex defaults to 0.
                scene.addMarker(new MarkerOptions().position(new LatLng(m.getDouble("latitude"), m.getDouble("longitude")))
                        .zIndex((float) m.optDouble("zIndex", 0)));
            }
            return scene;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
