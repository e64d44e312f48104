/*
 * Parses a heat-map layer description from JSON into plain public fields, filling defaults for
 * anything optional: radius 12, transparency 0.6, point weight 1, min and max 0, id 0, and empty
 * colour and stop arrays. Any malformed required value or unparseable colour makes the whole parse
 * return null rather than a partial object.
 */
package unnamed;

import android.graphics.Color;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.WeightedLatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A heat-map tile layer from JS: {"id", "points": [{"latitude", "longitude", "weight"}], "radius",
 * "transparency", "colors": ["#rrggbb"], "stops": [0..1], "min", "max"}.
 */
public class HeatmapData {
    public int id;
    public List<WeightedLatLng> points = new ArrayList<>();
    public int radius;
    public double transparency;
    public int[] colors;
    public float[] stops;
    public double min;
    public double max;

    /** Null when the JSON or a colour does not parse. */
    public static HeatmapData parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            HeatmapData data = new HeatmapData();
            data.id = obj.optInt("id");
            JSONArray points = obj.optJSONArray("points");
            for (int i = 0; points != null && i < points.length(); i++) {
                JSONObject p = points.getJSONObject(i);
                // latitude and longitude are required for each point; a missing one throws
                // JSONException and fails the whole parse.
                data.points.add(new WeightedLatLng(new LatLng(p.getDouble("latitude"), p.getDouble("longitude")),
                        p.optDouble("weight", 1)));
            }
            data.radius = obj.optInt("radius", 12);
            data.transparency = obj.optDouble("transparency", 0.6);
            JSONArray colors = obj.optJSONArray("colors");
            // Sized from the JSON array, or 0 when it is absent, so the loop below never touches a
            // null array.
            data.colors = new int[colors == null ? 0 : colors.length()];
            for (int i = 0; i < data.colors.length; i++) {
                // Color.parseColor throws IllegalArgumentException for an unknown string, caught
                // below; "#ff0000" gives 0xFFFF0000.
                data.colors[i] = Color.parseColor(colors.getString(i));
            }
            JSONArray stops = obj.optJSONArray("stops");
            data.stops = new float[stops == null ? 0 : stops.length()];
            for (int i = 0; i < data.stops.length; i++) {
                data.stops[i] = (float) stops.getDouble(i);
            }
            data.min = obj.optDouble("min", 0);
            data.max = obj.optDouble("max", 0);
            return data;
        } catch (JSONException | IllegalArgumentException e) {
            ErrorReporter.report(e);
            return null;
        }
    }
}
