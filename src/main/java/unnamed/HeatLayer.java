/*
 * Holds a heat layer's point markers, parsed from JSON, and passes show, hide, the icon value and
 * destroy on to every one of them. parse must run first: it records the layer position and builds
 * one hidden PointItem per point, keyed by the point's id and sharing the grid cache passed in. A
 * JSON error destroys any children already built, so a failed parse leaves the layer empty.
 */
package unnamed;

import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.valdevia.ajx3.modules.sdk.PointItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A heat layer of grid points: {"latitude", "longitude", "points": [{"id", "latitude", "longitude",
 * "gridId", "index"}]}. Its value picks the grid cell every point shows.
 */
public class HeatLayer implements MapLayer {
    private final AMap map;
    public final int id;
    private final LruCache<Integer, GridLayer> grids;
    /**
     * Insertion-ordered, so show, hide and setIcon reach the children in the order the points
     * arrived.
     */
    private final Map<Integer, PointItem> children = new LinkedHashMap<>();
    private double latitude, longitude;
    private int value;

    public HeatLayer(AMap map, int id, LruCache<Integer, GridLayer> grids) {
        this.map = map;
        this.id = id;
        this.grids = grids;
    }

    public boolean parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            latitude = obj.getDouble("latitude");
            longitude = obj.getDouble("longitude");
            JSONArray points = obj.optJSONArray("points");
            for (int i = 0; points != null && i < points.length(); i++) {
                JSONObject p = points.getJSONObject(i);
                PointItem child = new PointItem(map, p.getInt("id"), grids);
                // A point whose own parse fails is dropped without failing the layer.
                if (child.parse(p.toString())) {
                    // New children start hidden; nothing appears until show() is called.
                    child.hide();
                    children.put(child.id, child);
                }
            }
            return true;
        } catch (JSONException e) {
            ErrorReporter.report(e);
            destroy();
            return false;
        }
    }

    @Override
    public void show() {
        for (PointItem child : children.values()) {
            child.show();
        }
    }

    @Override
    public void hide() {
        for (PointItem child : children.values()) {
            child.hide();
        }
    }

    /**
     * The value is stored for getValue and passed unchanged to every child's setIcon.
     */
    public void setValue(int value) {
        this.value = value;
        for (PointItem child : children.values()) {
            child.setIcon(value);
        }
    }

    public int getValue() {
        return value;
    }

    /** {latitude, longitude} */
    public double[] getPosition() {
        return new double[]{latitude, longitude};
    }

    public MapLayer findChild(int childId) {
        return children.get(childId);
    }

    public void destroy() {
        for (PointItem child : children.values()) {
            child.destroy();
        }
        children.clear();
    }
}
