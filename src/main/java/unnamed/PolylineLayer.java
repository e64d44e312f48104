package unnamed;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A JS polyline: {"points": [{"latitude", "longitude"}], "width", "color": "#rrggbb"}. */
public class PolylineLayer implements MapLayer {
    private final AMap map;
    public final int id;
    private final PolylineOptions options = new PolylineOptions();
    private LatLng[] points = new LatLng[0];
    private Polyline polyline;

    public PolylineLayer(AMap map, int id) {
        this.map = map;
        this.id = id;
    }

    /** A JSON that does not parse leaves no points. */
    public void parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("points");
            LatLng[] parsed = new LatLng[array.length()];
            for (int i = 0; i < parsed.length; i++) {
                JSONObject p = array.getJSONObject(i);
                parsed[i] = new LatLng(p.getDouble("latitude"), p.getDouble("longitude"));
                options.add(parsed[i]);
            }
            points = parsed;
            options.width((float) obj.optDouble("width", 10));
            if (obj.has("color")) {
                options.color(Color.parseColor(obj.getString("color")));
            }
        } catch (JSONException | IllegalArgumentException e) {
            ErrorReporter.report(e);
        }
    }

    public LatLng[] getPoints() {
        return points;
    }

    @Override
    public void show() {
        if (polyline == null) {
            polyline = map.addPolyline(options);
        }
        polyline.setVisible(true);
    }

    @Override
    public void hide() {
        if (polyline != null) {
            polyline.setVisible(false);
        }
    }

    public void destroy() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }
}
