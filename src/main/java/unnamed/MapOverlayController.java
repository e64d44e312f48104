/*
 * Keeps AMap markers and heatmap tile overlays in step with JSON commands from the Ajx JS layer
 * and reports marker taps back to JS. Each marker is tracked by integer id in parallel maps (its
 * options, its live Marker, its latest JSON) that add, update and remove paths change together.
 * cachedMarkerJson and selectedMarkerId record the marker currently drawn with its selected icon.
 * handleUpdate is the entry point for marker add (1), update (2) and removal (3). Heatmaps go
 * through addHeatmap and removeHeatmaps, gated by cloud config. Clicks arrive through the listener
 * registered in the constructor and flow to selectMarker.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.HeatmapTileProvider;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.WeightedLatLng;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapOverlayController {
    public static class InstanceHolder {
        public static final MapOverlayController INSTANCE = new MapOverlayController();

        public static MapOverlayController getInstance() {
            return INSTANCE;
        }
    }

    // Instance Variables
    public long ajxContextId;
    /**
     * The options each marker was built with; update and selection paths mutate these same objects
     * and reapply them to the marker.
     */
    public final Map<Integer, MarkerOptions> markerOptions = new ConcurrentHashMap();
    public final Map<Integer, Marker> markers = new ConcurrentHashMap();
    public final Map<Integer, TileOverlay> tileOverlays = new ConcurrentHashMap();
    /**
     * JSON of markers currently drawn selected, keyed by id; restoreCachedMarkers draws them back
     * with their normal icon and empties the map.
     */
    public final Map<Integer, String> cachedMarkerJson = new ConcurrentHashMap();
    /**
     * Holds the {min, max} pair for each heatmap id, in that order.
     */
    public final Map<Integer, float[]> heatmapRanges = new ConcurrentHashMap();
    /**
     * Latest JSON received for each marker id, used by onMarkerSelectionChanged to find a marker's
     * data from an id alone.
     */
    public final Map<Integer, String> markerJsonById = new ConcurrentHashMap();
    /**
     * 0 stands for no selection.
     */
    public int selectedMarkerId = 0;
    public boolean heatmapDisabled = false;
    /**
     * A value of 0 or less means no point limit is enforced.
     */
    public int heatmapPointLimit = 0;

    // Singleton accessor
    public static MapOverlayController getInstance() {
        return InstanceHolder.getInstance();
    }

    // Constructor - register marker click listener
    public MapOverlayController() {
        // Constructing the controller registers the click listener, so the MapContext service must
        // be available when getInstance is first called.
        MapContext mapContext = ServiceLocator.get(MapContext.class);
        mapContext.addOnMarkerClickListener(marker -> MapOverlayController.this.onMarkerClick(marker));
    }

    // Handle marker click - select marker
    private boolean onMarkerClick(Marker marker) {
        // The snippet is read as the marker's JSON, which the selection paths store there through
        // options.snippet(json).
        selectMarker(marker.getSnippet());
        // Returning true marks the click as handled.
        return true;
    }

    // Get tile overlay config from cloud
    public static JSONObject getTileOverlayConfig() {
        try {
            // A missing or unparsable config, or one without the COMMON section, yields null,
            // which callers treat as "leave the settings as they are".
            JSONObject root = new JSONObject(ServiceLocator.get(AjxCloudConfig.class)
                    .getString("ajx_cloud_nativeCloud", ""));
            JSONObject common = root.optJSONObject("COMMON");
            return common != null ? common.optJSONObject("tileOverlayConfig") : null;
        } catch (Exception e) {
            return null;
        }
    }

    // Apply heatmap config
    public final void applyTileOverlayConfig() {
        JSONObject cfg = getTileOverlayConfig();
        if (cfg == null) {
            return;
        }
        // Re-read on every addHeatmap call, so a changed cloud config takes effect on the next
        // heatmap.
        this.heatmapDisabled = cfg.optBoolean("tileOverlayUnable", false);
        this.heatmapPointLimit = cfg.optInt("tileOverlayPointLimitNum", 0);
    }

    // Set marker selected/deselected state
    public final void setMarkerSelected(String json, boolean selected) {
        MarkerData data;
        MarkerOptions options;
        Marker marker;
        // Nothing happens unless the JSON parses and the marker already has both stored options
        // and a live Marker.
        if (TextUtils.isEmpty(json) || this.markerOptions.isEmpty() || this.markers.isEmpty() || (data = MarkerData.parse(json)) == null || (options = this.markerOptions.get(Integer.valueOf(data.id))) == null || (marker = this.markers.get(Integer.valueOf(data.id))) == null) {
            return;
        }
        Bitmap icon = null;
        // Selecting records the marker as the single selection, after the previous one is set back
        // to its normal icon. Deselecting clears the whole cache, not only this id. Without the
        // matching icon, the selection state is left unchanged.
        if (selected && !TextUtils.isEmpty(data.selectedIcon)) {
            // The previous selection is restored first, so at most one marker is cached as
            // selected after this branch.
            restoreCachedMarkers();
            icon = loadBitmap(this.ajxContextId, data.selectedIcon);
            this.cachedMarkerJson.put(Integer.valueOf(data.id), json);
            this.selectedMarkerId = data.id;
        } else if (!selected && !TextUtils.isEmpty(data.icon)) {
            icon = loadBitmap(this.ajxContextId, data.icon);
            this.selectedMarkerId = 0;
            this.cachedMarkerJson.clear();
        }
        if (icon != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }
        // Anchor, position, snippet and zIndex are reapplied from the JSON even when no icon was
        // loaded.
        options.anchor(data.anchorX, data.anchorY);
        options.position(new LatLng(data.latitude, data.longitude));
        options.snippet(json);
        options.zIndex(data.zIndex);
        marker.setMarkerOptions(options);
    }

    // Notify JS of marker tap
    public final void notifyMarkerTap(int markerId) {
        JSONObject event = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("handle", markerId);
            event.put("params", data);
            event.put("eventName", "markAnnotationViewTap");
            // Listeners are looked up by event name; with none registered the event is dropped.
            List<JsFunctionCallback> callbacks = MapBridge.getInstance().getListeners().get("markAnnotationViewTap");
            if (callbacks != null) {
                for (JsFunctionCallback callback : callbacks) {
                    callback.callback(event.toString());
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    // Add or update marker on map
    public final void addOrUpdateMarker(AMap aMap, MarkerBatch batch, int updateType, String json, long ajxContextId) {
        LatLng position;
        MarkerData data = MarkerData.parse(json);
        if (data == null) {
            return;
        }
        // The JSON is recorded before the option lookup, so it is kept even if an update for an
        // unknown id returns early below.
        this.markerJsonById.put(Integer.valueOf(data.id), json);
        MarkerOptions options = new MarkerOptions();
        Marker marker = null;
        // Type 2 reuses the stored options and Marker, and an unknown id gives null options and an
        // early return; type 1 starts from fresh options.
        if (updateType == 2) {
            options = this.markerOptions.get(Integer.valueOf(data.id));
            marker = this.markers.get(Integer.valueOf(data.id));
        }
        if (options == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.icon)) {
            Bitmap icon = loadBitmap(ajxContextId, data.icon);
            if (icon != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(icon));
            }
        }
        if (batch.animate) {
            // Animated markers start 0.005 degrees of latitude north of their target and slide
            // down to it; e.g. latitude 39.900 is placed at 39.905 first.
            position = new LatLng(data.latitude + 0.005d, data.longitude);
        } else {
            position = new LatLng(data.latitude, data.longitude);
        }
        options.anchor(data.anchorX, data.anchorY);
        options.position(position);
        options.snippet(data.snippet);
        options.zIndex(data.zIndex);
        if (updateType == 1) {
            // An existing marker with the same id is destroyed first, so adding it again never
            // leaves a duplicate on the map.
            if (this.markers.containsKey(Integer.valueOf(data.id)) && (marker = this.markers.remove(Integer.valueOf(data.id))) != null) {
                marker.destroy();
                this.markerOptions.remove(Integer.valueOf(data.id));
            }
            marker = aMap.addMarker(options);
            this.markerOptions.put(Integer.valueOf(data.id), options);
            this.markers.put(Integer.valueOf(data.id), marker);
        } else if (marker != null) {
            marker.setMarkerOptions(options);
        }
        if (batch.animate && marker != null) {
            // Translates to the real position over 300 ms at constant speed, undoing the 0.005
            // offset applied above.
            Animation anim = new TranslateAnimation(new LatLng(data.latitude, data.longitude));
            anim.setDuration(300L);
            anim.setInterpolator(new LinearInterpolator());
            marker.setAnimation(anim);
            marker.startAnimation();
        }
    }

    // Select marker - tap
    public final void selectMarker(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(json);
            // A missing id reads as 0, which matches the "no selection" value.
            int id = data.optInt("id", 0);
            notifyMarkerTap(id);
            // Restore runs before the comparison, so tapping the selected marker again deselects
            // it. Example: with 5 selected, tapping 5 restores it and sets 0; tapping 7 restores 5
            // and selects 7.
            restoreCachedMarkers();
            if (this.selectedMarkerId == id) {
                this.selectedMarkerId = 0;
            } else {
                applyMarkerStyle(1, json);
                this.cachedMarkerJson.put(Integer.valueOf(id), json);
                this.selectedMarkerId = id;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    // Restore cached markers to normal state
    public final void restoreCachedMarkers() {
        // Nothing to restore when no marker is cached as selected.
        if (this.cachedMarkerJson.size() < 1) {
            return;
        }
        for (String json : this.cachedMarkerJson.values()) {
            applyMarkerStyle(2, json);
        }
        // Cleared after the loop so every cached entry is restored first.
        this.cachedMarkerJson.clear();
    }

    // Apply marker style (selected/normal)
    public final void applyMarkerStyle(int style, String json) {
        MarkerData data;
        MarkerOptions options;
        Marker marker;
        if (!TextUtils.isEmpty(json) && (data = MarkerData.parse(json)) != null && (options = this.markerOptions.get(Integer.valueOf(data.id))) != null && (marker = this.markers.get(Integer.valueOf(data.id))) != null) {
            Bitmap icon = null;
            // Style 1 uses the selected icon and 2 the normal one; any other style, or a missing
            // icon, only refreshes anchor, position, snippet and zIndex.
            if (style == 1 && !TextUtils.isEmpty(data.selectedIcon)) {
                icon = loadBitmap(this.ajxContextId, data.selectedIcon);
            } else if (style == 2 && !TextUtils.isEmpty(data.icon)) {
                icon = loadBitmap(this.ajxContextId, data.icon);
            }
            if (icon != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(icon));
            }
            options.anchor(data.anchorX, data.anchorY);
            options.position(new LatLng(data.latitude, data.longitude));
            options.snippet(json);
            options.zIndex(data.zIndex);
            marker.setMarkerOptions(options);
        }
    }

    // Handle marker batch operations (add/update)
    public final void handleMarkerBatch(int updateType, String json, long ajxContextId) {
        AMap aMap = ServiceLocator.get(MapContext.class).getMap();
        if (aMap == null) {
            return;
        }
        MarkerBatch batch = MarkerBatch.parse(json);
        // An empty or unparsable batch adds nothing and leaves the camera unchanged.
        if (batch == null || batch.ids == null || batch.ids.isEmpty()) {
            return;
        }
        for (String id : batch.ids) {
            // Each entry of batch.ids is handed on as a marker JSON string and parsed there.
            addOrUpdateMarker(aMap, batch, updateType, id, ajxContextId);
        }
        // The camera zooms only for a positive zoom level.
        if (batch.zoomLevel > 0) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(batch.zoomLevel));
        }
    }

    // Remove heatmaps by IDs (or all if null)
    public void removeHeatmaps(int[] ids) {
        // No overlays means nothing to remove, and the range map is left untouched.
        if (this.tileOverlays.size() < 1) {
            return;
        }
        if (ids == null) {
            // Removing keys while iterating is allowed here because ConcurrentHashMap iterators do
            // not throw ConcurrentModificationException.
            for (Integer id : this.tileOverlays.keySet()) {
                removeHeatmap(id);
            }
            this.heatmapRanges.clear();
            return;
        }
        // An empty array removes nothing.
        if (ids.length > 0) {
            for (int id : ids) {
                removeHeatmap(id);
                this.heatmapRanges.remove(Integer.valueOf(id));
            }
        }
    }

    // Notify point limit exceeded
    public final void notifyOverStepLimit(int pointCount, int heatmapId) {
        JSONObject event = new JSONObject();
        try {
            event.put("action", "ajx.tileOverlayPointOverStepLimit");
            event.put("count", pointCount);
            event.put("handle", heatmapId);
        } catch (JSONException e) {
            // Ignore exception
        }
        // The event is fired even if building the JSON failed part way.
        ServiceLocator.get(JsBridge.class).fireEvent("mapView", event.toString());
    }

    // Add heatmap overlay
    public void addHeatmap(String json) {
        HeatmapTileProvider provider;
        AMap aMap = ServiceLocator.get(MapContext.class).getMap();
        if (aMap == null) {
            return;
        }
        // Config is refreshed before the disabled check, so a cloud switch applies to this call.
        applyTileOverlayConfig();
        if (this.heatmapDisabled) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        HeatmapData data = HeatmapData.parse(json);
        if (data == null) {
            return;
        }
        List<WeightedLatLng> points = data.points;
        if (points == null || points.isEmpty()) {
            return;
        }
        // An id that already has an overlay is ignored rather than replaced; remove it first to
        // redraw.
        if (this.tileOverlays.containsKey(Integer.valueOf(data.id))) {
            return;
        }
        // Example: with a limit of 1000, a heatmap of 1200 points is not drawn and JS gets count
        // 1200 with its handle.
        if (this.heatmapPointLimit > 0 && data.points.size() > this.heatmapPointLimit) {
            notifyOverStepLimit(data.points.size(), data.id);
            return;
        }
        HeatmapTileProvider.Builder builder = new HeatmapTileProvider.Builder();
        builder.weightedData(data.points).radius(data.radius).transparency(data.transparency);
        // A custom gradient is used only when colors and stops are non-empty and of equal length;
        // otherwise the provider's default applies.
        if (data.colors.length > 0 && data.stops.length > 0 && data.colors.length == data.stops.length) {
            Gradient gradient = new Gradient(data.colors, data.stops);
            builder.gradient(gradient);
        }
        float minValue = (float) data.min;
        float maxValue = (float) data.max;
        provider = builder.build();
        TileOverlayOptions options = new TileOverlayOptions();
        options.tileProvider(provider);
        TileOverlay tileOverlay = aMap.addTileOverlay(options);
        this.tileOverlays.put(Integer.valueOf(data.id), tileOverlay);
        this.heatmapRanges.put(Integer.valueOf(data.id), new float[]{minValue, maxValue});
    }

    // Handle update based on type
    public void handleUpdate(long ajxContextId, String json, int updateType) {
        // Stored before any branch so later icon loads resolve against the caller's context.
        this.ajxContextId = ajxContextId;
        // Type 3 with empty JSON clears every marker and selection but leaves heatmaps on the map.
        if (updateType == 3) {
            if (TextUtils.isEmpty(json)) {
                clearAll();
            } else {
                removeMarkers(json);
            }
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Types other than 1, 2 and 3 are ignored.
        if (updateType == 1 || updateType == 2) {
            handleMarkerBatch(updateType, json, ajxContextId);
        }
    }

    // Handle marker selection change
    public void onMarkerSelectionChanged(String json) {
        if (TextUtils.isEmpty(json) || this.markerJsonById.isEmpty()) {
            return;
        }
        try {
            JSONObject event = new JSONObject(json);
            // A missing id reads as 0 and a missing selectedState as false.
            int id = event.optInt("id");
            boolean selected = event.optBoolean("selectedState");
            String markerJson = this.markerJsonById.get(Integer.valueOf(id));
            // An id with no stored JSON passes null, which setMarkerSelected ignores.
            setMarkerSelected(markerJson, selected);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Load bitmap from path or file
    public final Bitmap loadBitmap(long ajxContextId, String icon) {
        Bitmap bitmap = null;
        IAjxContext context = Ajx.getInstance().getAjxContext(ajxContextId);
        if (icon.startsWith("path://") && context != null) {
            bitmap = BitmapLoader.load(context, icon);
        } else if (icon.startsWith("file://")) {
            String path = icon.replace("file://", "/");
            bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
    }

    // Remove single heatmap
    public final void removeHeatmap(int id) {
        TileOverlay tileOverlay = this.tileOverlays.remove(Integer.valueOf(id));
        if (tileOverlay != null) {
            tileOverlay.remove();
        }
    }

    // Clear all markers
    public final void clearAll() {
        // Only marker state is cleared; heatmaps and their ranges stay.
        if (this.markers.size() > 0) {
            for (Marker marker : this.markers.values()) {
                marker.destroy();
            }
            this.markers.clear();
        }
        if (this.markerOptions.size() > 0) {
            this.markerOptions.clear();
        }
        if (this.cachedMarkerJson.size() > 0) {
            this.cachedMarkerJson.clear();
        }
        if (this.markerJsonById.size() > 0) {
            this.markerJsonById.clear();
        }
        this.selectedMarkerId = 0;
    }

    // Remove markers by IDs
    public final void removeMarkers(String json) {
        try {
            JSONArray marks = new JSONObject(json).optJSONArray("marks");
            // A missing or empty "marks" array removes nothing.
            if (marks == null || marks.length() < 1) {
                return;
            }
            for (int i = 0; i < marks.length(); i++) {
                JSONObject markData = marks.optJSONObject(i);
                if (markData != null) {
                    int id = markData.optInt("id", 0);
                    // Dropping a cached selection also resets selectedMarkerId.
                    removeCachedMarker(id);
                    Marker marker = this.markers.remove(Integer.valueOf(id));
                    if (marker != null) {
                        marker.destroy();
                    }
                    this.markerOptions.remove(Integer.valueOf(id));
                    this.markerJsonById.remove(Integer.valueOf(id));
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    // Remove cached marker
    public final void removeCachedMarker(int id) {
        // Only ids that were cached as selected reset the selection.
        String json = this.cachedMarkerJson.remove(Integer.valueOf(id));
        if (json != null) {
            this.selectedMarkerId = 0;
        }
    }
}
