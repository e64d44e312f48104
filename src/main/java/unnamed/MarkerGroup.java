/*
 * Holds the group's points by id in insertion order, plus several views, each with data, an
 * enabled flag and three heights. Whether points show depends on two things: the shown flag, set
 * by show and hide, and whether the current view is enabled. setIndex, setEnabled and parse all
 * apply this again to every point. Selecting a point raises its z-index and lowers the previous
 * point's.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.valdevia.ajx3.modules.sdk.PointItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of points with several views ({"views": [{"data", "enabled"}], "index"}). The current
 * view decides whether the group shows; a selected point sits on top of the others.
 */
public class MarkerGroup implements MapLayer {
    public final int id;
    private final Map<Integer, PointItem> points = new LinkedHashMap<>();
    private final List<View> views = new ArrayList<>();
    private int index;
    /**
     * -1 means no point is selected.
     */
    private int selectedId = -1;
    private LatLng location;
    private boolean shown = true;

    static class View {
        String data;
        boolean enabled = true;
        int[] heights = {-1, -1, -1};
    }

    public MarkerGroup(AMap map, int id) {
        this.id = id;
    }

    public void parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("views");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject v = array.getJSONObject(i);
                // view(i) grows the list as needed, so JSON with more views than exist adds them.
                view(i).data = v.optString("data");
                view(i).enabled = v.optBoolean("enabled", true);
            }
            // Applying the index again shows or hides the points added so far.
            setIndex(obj.optInt("index", 0));
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    private View view(int viewIndex) {
        // Any index creates empty, enabled views up to that index; for example, view(2) on an
        // empty list adds three. A negative index skips the loop and throws from get.
        while (views.size() <= viewIndex) {
            views.add(new View());
        }
        return views.get(viewIndex);
    }

    public void setData(int viewIndex, String data) {
        view(viewIndex).data = data;
    }

    public String getData(int viewIndex) {
        return view(viewIndex).data;
    }

    /** Icon, name and bubble heights of a view, in pixels; -1 when not given. */
    public void setHeights(int viewIndex, int phih, int phnh, int phbh) {
        view(viewIndex).heights = new int[]{phih, phnh, phbh};
    }

    public int[] getHeights(int viewIndex) {
        return view(viewIndex).heights;
    }

    public void setEnabled(int viewIndex, boolean enabled) {
        view(viewIndex).enabled = enabled;
        // Applies the current index again, so disabling the current view hides its points at once.
        setIndex(index);
    }

    /** Makes a view current: the group shows while that view is enabled. */
    public void setIndex(int viewIndex) {
        index = viewIndex;
        // When the group is hidden or the view is disabled, points hide but shown stays as it is,
        // so enabling the view later brings them back.
        if (shown && view(viewIndex).enabled) {
            show();
        } else {
            for (PointItem point : points.values()) {
                point.hide();
            }
        }
    }

    public void addPoint(PointItem point) {
        // A point with an existing id replaces the old one; its visibility is not set here.
        points.put(point.id, point);
    }

    public int getCount() {
        return points.size();
    }

    /** Raises the point above the others in the group; another id leaves the selection as is. */
    public void selectItem(int pointId) {
        PointItem point = points.get(pointId);
        if (point == null || point.getMarker() == null) {
            return;
        }
        // With nothing selected, get(-1) gives null and no point is lowered.
        PointItem old = points.get(selectedId);
        if (old != null && old.getMarker() != null) {
            old.getMarker().getOptions().zIndex(0);
        }
        // The selected point gets z-index 1, and the previous one has gone back to 0.
        point.getMarker().getOptions().zIndex(1);
        selectedId = pointId;
    }

    /** The map centre the group is seen from. */
    public void updateLocation(LatLng latLng) {
        location = latLng;
    }

    public LatLng getLocation() {
        return location;
    }

    public boolean removePoint(int pointId) {
        PointItem point = points.remove(pointId);
        // Removing the selected point clears the selection, so a later selectItem does not touch a
        // removed point.
        if (point != null && selectedId == pointId) {
            selectedId = -1;
        }
        return point != null;
    }

    public List<Integer> getPointIds() {
        return new ArrayList<>(points.keySet());
    }

    public MapLayer findChild(int childId) {
        return points.get(childId);
    }

    @Override
    public void show() {
        shown = true;
        boolean enabled = view(index).enabled;
        for (PointItem point : points.values()) {
            if (enabled) {
                point.show();
            } else {
                point.hide();
            }
        }
    }

    @Override
    public void hide() {
        shown = false;
        for (PointItem point : points.values()) {
            point.hide();
        }
    }

    public void destroy() {
        // Points are destroyed, not just hidden, and the id table is emptied; the views and
        // selectedId stay.
        for (PointItem point : points.values()) {
            point.destroy();
        }
        points.clear();
    }
}
