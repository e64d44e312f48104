/*
 * Turns the map view's touch, click and camera callbacks into JSON event strings for JavaScript
 * callbacks, and passes overlay commands on to a single shared MapOverlayManager. Callbacks are
 * grouped by event name in the listeners map, and each event goes to every callback registered
 * under its name. getAMap creates the MapContainer the first time it runs and binds all map
 * listeners to it, so no events arrive before a caller has asked for the map. Over one camera
 * motion, the first onCameraChange saves the starting position. onCameraChangeFinish compares that
 * start with the final position to pick gesture and animation codes, then clears it. The engine's
 * camera-moving flag keeps gesture events quiet while it is set, and a touch on the map clears it.
 */
package unnamed;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapBridge {
    /**
     * Camera position at the start of the current motion; null between motions, set by the first
     * onCameraChange and cleared by onCameraChangeFinish.
     */
    public CameraPosition cameraPosition;
    /**
     * Null until getAMap creates it; the marker-click and camera-finish handlers read it, and they
     * are only bound after it has been assigned.
     */
    public MapContainer mapView;
    /**
     * Zoom and center (with the two fields below) from the last finished motion or from the
     * initial camera; onCameraChangeFinish compares against them to choose level-and-drag type 1
     * or 2.
     */
    public float zoom = 0.0f;
    public double latitude = 0.0d;
    public double longitude = 0.0d;
    /**
     * Makes sure only one begin-gesture event (state 1) is sent per motion; onCameraChangeFinish
     * resets it.
     */
    public boolean gestureActive = false;
    /**
     * Set by onFling so the finished motion reports animation type 2; cleared whenever a motion's
     * start position is dropped.
     */
    public boolean flinging;
    public final MapOverlayManager engine = new MapOverlayManager();
    /**
     * Maps an event name to its callbacks; addListener keeps each list free of duplicates.
     */
    public Map<String, List<JsFunctionCallback>> listeners = new HashMap();

    /**
     * The nested holder class is initialized only on first use, and the JVM creates the instance
     * exactly once.
     */
    public static class InstanceHolder {
        public static final MapBridge instance = new MapBridge();

        public static MapBridge getInstance() {
            return instance;
        }
    }

    public static MapBridge getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Drops every JavaScript callback and clears all engine overlays together, under this object's
     * lock.
     */
    public synchronized void resetListeners() {
        this.listeners.clear();
        this.engine.clearAll();
    }

    public Map<String, List<JsFunctionCallback>> getListeners() {
        return this.listeners;
    }

    /**
     * Sends the new zoom and center to each onMapLevelAndDragChange callback; the caller passes
     * type 1 when the center moved and 2 when only the zoom changed. A null position sends
     * nothing.
     */
    public final void notifyLevelAndDragChange(CameraPosition cameraPosition, int type) {
        List<JsFunctionCallback> jsFunctionCallbacks;
        if (cameraPosition != null && (jsFunctionCallbacks = this.listeners.get("onMapLevelAndDragChange")) != null) {
            for (JsFunctionCallback jsFunctionCallback : jsFunctionCallbacks) {
                jsFunctionCallback.callback(buildLevelAndDragEvent("onMapLevelAndDragChange", cameraPosition.zoom, cameraPosition.target.latitude, cameraPosition.target.longitude, type));
            }
        }
    }

    /**
     * Yields {"params":{"zoomIn":zoom,"lat":..,"lon":..,"type":..},"eventName":..}; the "zoomIn"
     * key carries the actual zoom value, for example 15.5. On a JSONException the error is
     * reported and the partly built object is still returned.
     */
    public final String buildLevelAndDragEvent(String eventName, float zoom, double latitude, double longitude, int type) {
        JSONObject event = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("zoomIn", zoom);
            params.put("lat", latitude);
            params.put("lon", longitude);
            params.put("type", type);
            event.put("params", params);
            event.put("eventName", eventName);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return event.toString();
    }

    /**
     * A null position is reported as lat 0, lon 0. The payload is built before the listener
     * lookup, so it returns quietly when nothing is registered, and JSON errors are dropped.
     */
    private void onMapClick(LatLng latLng) {
        JSONObject event = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            event.put("eventName", "onMapClick");
            double latitude = 0.0d;
            params.put("lon", latLng != null ? latLng.longitude : 0.0d);
            if (latLng != null) {
                latitude = latLng.latitude;
            }
            params.put("lat", latitude);
            event.put("params", params);
            List<JsFunctionCallback> jsFunctionCallbacks = this.listeners.get("onMapClick");
            if (jsFunctionCallbacks == null) {
                return;
            }
            for (JsFunctionCallback jsFunctionCallback : jsFunctionCallbacks) {
                jsFunctionCallback.callback(event.toString());
            }
        } catch (JSONException unused) {
        }
    }

    /**
     * A null POI becomes empty name and id, and a missing coordinate becomes 0 for both lat and
     * lon; the event goes to every onPoiClick callback.
     */
    private void onPoiClick(Poi poi) {
        JSONObject event = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            event.put("eventName", "onPoiClick");
            double latitude = 0.0d;
            params.put("name", poi != null ? poi.getName() : "");
            params.put("id", poi != null ? poi.getPoiId() : "");
            params.put("lon", (poi == null || poi.getCoordinate() == null) ? 0.0d : poi.getCoordinate().longitude);
            if (poi != null && poi.getCoordinate() != null) {
                latitude = poi.getCoordinate().latitude;
            }
            params.put("lat", latitude);
            event.put("params", params);
            List<JsFunctionCallback> jsFunctionCallbacks = this.listeners.get("onPoiClick");
            if (jsFunctionCallbacks == null) {
                return;
            }
            for (JsFunctionCallback jsFunctionCallback : jsFunctionCallbacks) {
                jsFunctionCallback.callback(event.toString());
            }
        } catch (JSONException unused) {
        }
    }

    /**
     * Any touch clears the engine's camera-moving flag, so the camera changes that follow are
     * treated as user gestures and not as a move started by code.
     */
    private void onTouchEvent(MotionEvent motionEvent) {
        this.engine.setCameraMoving(false);
    }

    /**
     * Passes the marker's attached object to ActionDispatcher first, then turns the marker
     * position into screen pixels for the JavaScript event; the handle is read only when that
     * object is a Map. Returning true in both branches tells the map the click has been handled.
     */
    private boolean onMarkerClick(Marker marker) {
        ServiceLocator.get(ActionDispatcher.class).handleMarkerClick(this.mapView.getViewHolder().getView().getContext(), marker.getObject());
        String handle = marker.getObject() instanceof Map<?, ?> ? String.valueOf(((Map) marker.getObject()).get("handle")) : null;
        Point screenLocation = this.mapView.getProjection().toScreenLocation(marker.getPosition());
        List<JsFunctionCallback> jsFunctionCallbacks = this.listeners.get("onPointOverlayClick");
        if (jsFunctionCallbacks != null) {
            for (JsFunctionCallback jsFunctionCallback : jsFunctionCallbacks) {
                jsFunctionCallback.callback(buildPointEvent(screenLocation.x, screenLocation.y, "onPointOverlayClick", handle));
            }
            return true;
        }
        return true;
    }

    /**
     * Binds every map callback this bridge relies on; of the gesture callbacks, only fling, long
     * press and single tap do anything.
     */
    public final void bindMapListeners(MapContainer mapContainer) {
        mapContainer.setGestureListener(new AMapGestureListener() {
            @Override // com.amap.api.maps.model.AMapGestureListener
            public void onDoubleTap(float x, float y) {
            }

            @Override // com.amap.api.maps.model.AMapGestureListener
            public void onDown(float x, float y) {
            }

            @Override // com.amap.api.maps.model.AMapGestureListener
            public void onFling(float x, float y) {
                // Kept until the motion finishes, where it changes the reported animation type
                // from 1 to 2.
                MapBridge.this.flinging = true;
            }

            @Override // com.amap.api.maps.model.AMapGestureListener
            public void onLongPress(float x, float y) {
                // Sends the press's screen coordinates, with no handle, to each onLongPress
                // callback.
                List<JsFunctionCallback> list = MapBridge.this.listeners.get("onLongPress");
                if (list != null) {
                    for (JsFunctionCallback jsFunctionCallback : list) {
                        jsFunctionCallback.callback(MapBridge.this.buildPointEventNoHandle(x, y, "onLongPress"));
                    }
                }
            }

            @Override // com.amap.api.maps.model.AMapGestureListener
            public void onMapStable() {
            }

            @Override // com.amap.api.maps.model.AMapGestureListener
            public void onScroll(float x, float y) {
            }

            @Override // com.amap.api.maps.model.AMapGestureListener
            public void onSingleTap(float x, float y) {
                // A single tap is reported under the name onSingleTapUp, with screen coordinates
                // and no handle.
                List<JsFunctionCallback> list = MapBridge.this.listeners.get("onSingleTapUp");
                if (list != null) {
                    for (JsFunctionCallback jsFunctionCallback : list) {
                        jsFunctionCallback.callback(MapBridge.this.buildPointEventNoHandle(x, y, "onSingleTapUp"));
                    }
                }
            }

            @Override // com.amap.api.maps.model.AMapGestureListener
            public void onUp(float x, float y) {
            }
        });
        mapContainer.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override // com.amap.api.maps.AMap.OnMapTouchListener
            public final void onTouch(MotionEvent motionEvent) {
                MapBridge.this.onTouchEvent(motionEvent);
            }
        });
        mapContainer.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override // com.amap.api.maps.AMap.OnMapClickListener
            public final void onMapClick(LatLng latLng) {
                MapBridge.this.onMapClick(latLng);
            }
        });
        mapContainer.setOnPoiClickListener(new AMap.OnPOIClickListener() {
            @Override // com.amap.api.maps.AMap.OnPOIClickListener
            public final void onPOIClick(Poi poi) {
                MapBridge.this.onPoiClick(poi);
            }
        });
        mapContainer.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override // com.amap.api.maps.AMap.OnMarkerClickListener
            public final boolean onMarkerClick(Marker marker) {
                return MapBridge.this.onMarkerClick(marker);
            }
        });
        mapContainer.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override // com.amap.api.maps.AMap.OnCameraChangeListener
            public void onCameraChange(CameraPosition position) {
                // The first change of a motion only records the start position; the checks below
                // need one to compare against.
                if (MapBridge.this.cameraPosition == null) {
                    MapBridge.this.cameraPosition = position;
                } else {
                    // When zoom, bearing or tilt differs from the start, the engine's groups are
                    // moved to the new center.
                    if (MapBridge.this.cameraPosition.zoom != position.zoom
                            || MapBridge.this.cameraPosition.bearing != position.bearing
                            || MapBridge.this.cameraPosition.tilt != position.tilt) {
                        MapBridge.this.updateCenter(position.target);
                    }
                    // The begin event fires at most once per motion: only when the center has
                    // actually moved, no gesture is already marked and the engine reports no
                    // code-driven move. It is sent as gestureType 3 (move) with gestureState 1.
                    if (!MapBridge.this.gestureActive && !MapBridge.this.engine.isCameraMoving()
                            && !MapBridge.this.cameraPosition.target.equals(position.target)) {
                        MapBridge.this.gestureActive = true;
                        List<JsFunctionCallback> list = MapBridge.this.listeners.get("onEngineActionGesture");
                        if (list != null) {
                            for (JsFunctionCallback jsFunctionCallback : list) {
                                jsFunctionCallback.callback(MapBridge.this.buildGestureEventOf(3, 1, "onEngineActionGesture"));
                            }
                        }
                    }
                }
            }

            @Override // com.amap.api.maps.AMap.OnCameraChangeListener
            public void onCameraChangeFinish(CameraPosition position) {
                // After each motion, every range-bound layer is shown or hidden according to
                // whether its range allows the map's current zoom.
                Map<Integer, OverlayLevel> ranges = MapBridge.this.engine.getRanges();
                if (ranges != null) {
                    for (Integer key : ranges.keySet()) {
                        int layerId = key.intValue();
                        MapLayer overlayView = MapBridge.this.getOverlayView(layerId);
                        if (overlayView != null) {
                            if (ranges.get(Integer.valueOf(layerId)).isVisibleAt(MapBridge.this.mapView.getCameraPosition().zoom)) {
                                overlayView.show();
                            } else {
                                overlayView.hide();
                            }
                        }
                    }
                }
                // Repeats the center update for the final position, but only if a start position
                // was recorded during the motion.
                if (MapBridge.this.cameraPosition != null && (MapBridge.this.cameraPosition.zoom != position.zoom || MapBridge.this.cameraPosition.bearing != position.bearing
                        || MapBridge.this.cameraPosition.tilt != position.tilt)) {
                    MapBridge.this.updateCenter(position.target);
                }
                // Cleared before the early return, so a code-driven move also ends any gesture
                // marking.
                MapBridge.this.gestureActive = false;
                // A move flagged as code-driven clears the flag and the start state and returns at
                // once. It sends no gesture, animation, level or level-and-drag event, and the
                // stored zoom and center stay as they were.
                if (MapBridge.this.engine.isCameraMoving()) {
                    MapBridge.this.engine.setCameraMoving(false);
                    MapBridge.this.cameraPosition = null;
                    MapBridge.this.flinging = false;
                    return;
                }
                if (MapBridge.this.cameraPosition != null) {
                    // The checks below are applied in order, so the first match wins: zooming in
                    // with rotation gives gestureType 1, and rotating together with tilting gives
                    // 5.
                    boolean zoomedIn = MapBridge.this.cameraPosition.zoom < position.zoom;
                    boolean zoomedOut = MapBridge.this.cameraPosition.zoom > position.zoom;
                    boolean moved = !MapBridge.this.cameraPosition.target.equals(position.target);
                    boolean rotated = MapBridge.this.cameraPosition.bearing != position.bearing;
                    boolean tilted = MapBridge.this.cameraPosition.tilt != position.tilt;
                    // Gesture type: 1 zoom in, 2 zoom out, 3 move, 5 rotate, 6 tilt
                    int gestureType;
                    if (zoomedIn) {
                        gestureType = 1;
                    } else if (zoomedOut) {
                        gestureType = 2;
                    } else if (moved) {
                        gestureType = 3;
                    } else if (rotated) {
                        gestureType = 5;
                    } else if (tilted) {
                        gestureType = 6;
                    } else {
                        gestureType = 0;
                    }
                    // Animation type: 1 move, 2 fling, 4 zoom, 8 zoom with rotation
                    int animationType;
                    // The result is always 1, 2, 4 or 8. A zoom with rotation gives 8, a zoom
                    // alone gives 4, and with no zoom change a fling gives 2 and anything else
                    // gives 1; so a motion that changed nothing still reports type 1.
                    if (!zoomedOut && !zoomedIn || !rotated) {
                        if (!zoomedOut && !zoomedIn) {
                            animationType = MapBridge.this.flinging ? 2 : 1;
                        } else {
                            animationType = 4;
                        }
                    } else {
                        animationType = 8;
                    }
                    // Because animationType is never 0 here, this block always runs, and
                    // onMapAnimationFinished is sent for every motion that had a recorded start.
                    if (gestureType != 0 || animationType != 0) {
                        if (gestureType != 0) {
                            List<JsFunctionCallback> list = MapBridge.this.listeners.get("onEngineActionGesture");
                            if (list != null) {
                                for (JsFunctionCallback jsFunctionCallback : list) {
                                    // gestureState 3 marks the end of the gesture whose begin
                                    // (state 1) may have been sent from onCameraChange.
                                    jsFunctionCallback.callback(MapBridge.this.buildGestureEventOf(gestureType, 3, "onEngineActionGesture"));
                                }
                            }
                        }
                        // onMotionFinished goes out only when the center changed, whatever the
                        // gesture code ended up as.
                        if (moved) {
                            List<JsFunctionCallback> list = MapBridge.this.listeners.get("onMotionFinished");
                            if (list != null) {
                                for (JsFunctionCallback jsFunctionCallback : list) {
                                    jsFunctionCallback.callback(MapBridge.this.buildMotionEvent("onMotionFinished"));
                                }
                            }
                        }
                        if (animationType != 0) {
                            List<JsFunctionCallback> list = MapBridge.this.listeners.get("onMapAnimationFinished");
                            if (list != null) {
                                for (JsFunctionCallback jsFunctionCallback : list) {
                                    jsFunctionCallback.callback(MapBridge.this.buildAnimationEventOf(animationType, "onMapAnimationFinished"));
                                }
                            }
                        }
                        // Zooming in and zooming out both send onMapLevelChange, whose payload
                        // does not show the direction.
                        if (zoomedOut || zoomedIn) {
                            List<JsFunctionCallback> list = MapBridge.this.listeners.get("onMapLevelChange");
                            if (list != null) {
                                for (JsFunctionCallback jsFunctionCallback : list) {
                                    jsFunctionCallback.callback(MapBridge.this.buildZoomEvent("onMapLevelChange"));
                                }
                            }
                        }
                    }
                    // Clearing the start means the next onCameraChange begins a new motion.
                    MapBridge.this.cameraPosition = null;
                    MapBridge.this.flinging = false;
                }
                // Exact comparison against the last stored center. If the center is unchanged and
                // only the zoom differs, type 2 is sent; a center change sends type 1; if neither
                // changed, nothing is sent. This part also runs when no start position was
                // recorded.
                if (Double.compare(MapBridge.this.latitude, position.target.latitude) == 0 && Double.compare(MapBridge.this.longitude, position.target.longitude) == 0) {
                    if (MapBridge.this.zoom != position.zoom) {
                        MapBridge.this.notifyLevelAndDragChange(position, 2);
                    }
                } else {
                    MapBridge.this.notifyLevelAndDragChange(position, 1);
                }
                // Saved for the next motion's comparison above.
                MapBridge.this.zoom = position.zoom;
                MapBridge.this.latitude = position.target.latitude;
                MapBridge.this.longitude = position.target.longitude;
            }
        });
    }

    /**
     * Moves the engine's groups to the given center; called whenever zoom, bearing or tilt
     * changes.
     */
    public final void updateCenter(LatLng latLng) {
        this.engine.updateGroupsLocation(latLng);
    }

    /**
     * Fixed payload: engineId 1 and motion 1, under the given event name.
     */
    public final Object buildMotionEvent(String eventName) {
        JSONObject event = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("motion", 1);
            event.put("params", params);
            event.put("eventName", eventName);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return event.toString();
    }

    /**
     * Synchronized, so two callers can't create two containers. If the map context has no view
     * holder yet, it returns null without caching anything, and later calls try again. Once
     * mapView is set, listeners are never bound twice. Zoom and center are seeded from the initial
     * camera so the first finished motion has something to compare against.
     */
    public synchronized AMap getAMap() {
        MapContainer mapContainer = this.mapView;
        if (mapContainer != null) {
            return mapContainer.getMap();
        }
        MapContext mapContext = ServiceLocator.get(MapContext.class);
        NaviViewHolder holder = mapContext.getViewHolder();
        if (holder == null) {
            return null;
        }
        this.mapView = new MapContainer(holder);
        bindMapListeners(this.mapView);
        AMap aMap = this.mapView.getMap();
        if (aMap != null && aMap.getCameraPosition() != null) {
            this.zoom = aMap.getCameraPosition().zoom;
            this.latitude = aMap.getCameraPosition().target.latitude;
            this.longitude = aMap.getCameraPosition().target.longitude;
        }
        return aMap;
    }

    /**
     * The handle key is added only when the handle is non-null and non-empty; x and y are screen
     * pixels as passed in by the caller.
     */
    public final Object buildPointEvent(float x, float y, String eventName, String handle) {
        JSONObject event = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("x", x);
            params.put("y", y);
            if (!TextUtils.isEmpty(handle)) {
                params.put("handle", handle);
            }
            event.put("params", params);
            event.put("eventName", eventName);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return event.toString();
    }

    /**
     * Takes longitude first, unlike moveCenter; it does nothing when no map can be obtained.
     */
    public void moveCameraTo(double longitude, double latitude) {
        AMap aMap = getAMap();
        if (aMap == null) {
            return;
        }
        this.engine.animateCameraTo(aMap, longitude, latitude);
    }

    /**
     * Takes latitude first; it does nothing when no map can be obtained.
     */
    public void moveCenter(double latitude, double longitude) {
        AMap aMap = getAMap();
        if (aMap == null) {
            return;
        }
        this.engine.moveCameraAndWait(aMap, latitude, longitude);
    }

    /**
     * Passes the zoom to the engine's moveToCurrentLocation; the second getAMap call returns the
     * map already cached in mapView.
     */
    public void setZoomLevel(float zoom) {
        if (getAMap() == null) {
            return;
        }
        this.engine.moveToCurrentLocation(getAMap(), zoom);
    }

    /**
     * Returns -1 when no map can be obtained, otherwise the id that createPolyline returns for the
     * given JSON.
     */
    public int getEngineByName(String polylineJson) {
        AMap aMap = getAMap();
        if (aMap == null) {
            return -1;
        }
        return this.engine.createPolyline(aMap, polylineJson);
    }

    /**
     * Returns -1 without a map, otherwise the id that addPoint returns.
     */
    public int getEngineByKey(String pointJson) {
        AMap aMap = getAMap();
        if (aMap == null) {
            return -1;
        }
        return this.engine.addPoint(aMap, pointJson);
    }

    /**
     * Returns -1 without a map, otherwise the id that createGroup returns.
     */
    public int getEngineByNameMap(String groupJson) {
        AMap aMap = getAMap();
        if (aMap == null) {
            return -1;
        }
        return this.engine.createGroup(aMap, groupJson);
    }

    /**
     * Returns -1 without a map, otherwise the id that createHeatLayer returns.
     */
    public int getEngineByStringMap(String heatLayerJson) {
        AMap aMap = getAMap();
        if (aMap == null) {
            return -1;
        }
        return this.engine.createHeatLayer(aMap, heatLayerJson);
    }

    /**
     * Needs no map; the JSON goes straight to getHeatCount.
     */
    public String getEngineString(String latLngJson) {
        return this.engine.getHeatCount(latLngJson);
    }

    /**
     * Creates the list the first time a name is used; a callback already in the list (by equals)
     * is not added again, so it is never called twice for one event.
     */
    public void addListener(String eventName, JsFunctionCallback jsFunctionCallback) {
        List<JsFunctionCallback> jsFunctionCallbacks = this.listeners.get(eventName);
        if (jsFunctionCallbacks == null) {
            jsFunctionCallbacks = new ArrayList<>();
            this.listeners.put(eventName, jsFunctionCallbacks);
        }
        if (jsFunctionCallbacks.contains(jsFunctionCallback)) {
            return;
        }
        jsFunctionCallbacks.add(jsFunctionCallback);
    }

    /**
     * The list is emptied before the entry is removed, so a caller still holding it through
     * getListeners sees it empty.
     */
    public void removeListeners(String eventName) {
        List<JsFunctionCallback> jsFunctionCallbacks = this.listeners.get(eventName);
        if (jsFunctionCallbacks == null) {
            return;
        }
        jsFunctionCallbacks.clear();
        this.listeners.remove(eventName);
    }

    /**
     * Returns null until getAMap has created the container, or when the container has no view
     * holder.
     */
    public View getView() {
        MapContainer mapContainer = this.mapView;
        if (mapContainer == null) {
            return null;
        }
        NaviViewHolder holder = mapContainer.getViewHolder();
        if (holder != null) {
            return holder.getView();
        }
        return null;
    }

    /**
     * The calls below pass their arguments straight to the engine and do not require the map.
     */
    public void callEngineAction(int groupId, int flag) {
        this.engine.setGroupFlag(groupId, flag);
    }

    public void callMethod(String sceneJson) {
        this.engine.addOverlayScene(sceneJson);
    }

    public void setCustomStyle(String marginsJson) {
        AMap aMap = getAMap();
        if (aMap == null) {
            return;
        }
        this.engine.setMargins(aMap, marginsJson);
    }

    public void setEngineProperty(int groupId, int viewIndex) {
        this.engine.setGroupIndex(groupId, viewIndex);
    }

    /**
     * Returns the engine's result for the new grid layer built from the given JSON, scale, node id
     * and index layer path.
     */
    public int callNativeMethod(IAjxContext ajxContext, String layerJson, double scale, String nodeId, String indexLayerPath) {
        return this.engine.createGridLayer(ajxContext, layerJson, scale, nodeId, indexLayerPath);
    }

    /**
     * Passes the id to the engine's removePolyline; it does nothing when no map can be obtained.
     */
    public void showOverlay(int polylineId) {
        AMap aMap = getAMap();
        if (aMap == null) {
            return;
        }
        this.engine.removePolyline(aMap, polylineId);
    }

    public void setEngineInt(int groupId, int pointId) {
        this.engine.addPointToGroup(groupId, pointId);
    }

    public void removeOverlay(int groupId) {
        this.engine.removeGroup(groupId);
    }

    public void removeOverlayById(int pointId) {
        this.engine.removePointFromGroups(pointId);
    }

    public void callEngineFunction(int heatLayerId, int value) {
        this.engine.setHeatLayerValue(heatLayerId, value);
    }

    public void callEngineByIndex(int groupId, int[] pointIds) {
        this.engine.addPointsToGroup(groupId, pointIds);
    }

    public void setOverlayPoint(int pointId, double latitude, double longitude) {
        this.engine.setPointLatLng(pointId, latitude, longitude);
    }

    public void setOverlayAnchor(int pointId, double anchorX, double anchorY, int width, int height) {
        this.engine.setPointAnchor(pointId, anchorX, anchorY, width, height);
    }

    public void updateOverlay(int groupId, int viewIndex, String data) {
        this.engine.setGroupData(groupId, viewIndex, data);
    }

    /**
     * Needs a map; without one the call is ignored.
     */
    public void setOverlayFile(String heatMapLayerJson) {
        AMap aMap = getAMap();
        if (aMap == null) {
            return;
        }
        this.engine.setHeatMapLayer(aMap, heatMapLayerJson);
    }

    public void removeEngineIndex(int heatLayerId) {
        this.engine.removeHeatLayer(heatLayerId);
    }

    public void setDoubleOverlay(int rangeId, double min) {
        this.engine.setRangeMin(rangeId, min);
    }

    public void setOverlayDouble(int pointId, double value) {
        this.engine.setPointValue(pointId, value);
    }

    public void clearOverlays() {
        this.engine.clearPolylines();
    }

    public void resetEngineState() {
        this.engine.destroyHeatMapLayer();
    }

    /**
     * Returns whatever array getPointPosition gives for the point id.
     */
    public Object[] getOverlayValues(int pointId) {
        return this.engine.getPointPosition(pointId);
    }

    public void setOverlayInt(int groupId, int viewIndex, String params) {
        this.engine.setGroupParams(groupId, viewIndex, params);
    }

    /**
     * Used by onCameraChangeFinish to find each range-bound layer; a null result skips that layer.
     */
    public MapLayer getOverlayView(int layerId) {
        return this.engine.findLayer(layerId);
    }

    public void setOverlayLayer(int gridId) {
        this.engine.removeGridLayer(gridId);
    }

    public int getOverlayIntValue(int groupId) {
        return this.engine.getGroupCount(groupId);
    }

    public double getOverlayDoubleValue(int pointId) {
        return this.engine.getPointValue(pointId);
    }

    public Object[] queryEngine(int heatLayerId) {
        return this.engine.getHeatLayerPosition(heatLayerId);
    }

    public void setDoubleProperty(int rangeId, double max) {
        this.engine.setRangeMax(rangeId, max);
    }

    public void resetAnimations() {
        this.engine.removeOverlayScene();
    }

    public void setTripleOption(int groupId, int viewIndex, int enabled) {
        this.engine.setGroupEnabled(groupId, viewIndex, enabled);
    }

    public void setIntArrayPropertyById(int groupId, int[] pointIds) {
        this.engine.setGroupItems(groupId, pointIds);
    }

    public void setRectOverlay(int pointId, double top, double left, double bottom, double right, int side) {
        this.engine.setPointRect(pointId, top, left, bottom, right, side);
    }

    /**
     * hasInertia is always 0; callers pass gestureState 1 from onCameraChange and 3 from
     * onCameraChangeFinish.
     */
    public final Object buildGestureEventOf(int gestureType, int gestureState, String eventName) {
        JSONObject event = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("gestureType", gestureType);
            params.put("gestureState", gestureState);
            params.put("hasInertia", 0);
            event.put("params", params);
            event.put("eventName", eventName);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return event.toString();
    }

    /**
     * The animation id and change content are always -1; only the animation type varies.
     */
    public final Object buildAnimationEventOf(int animationType, String eventName) {
        JSONObject event = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("animaitonId", -1);
            params.put("animationType", animationType);
            params.put("anmChangeContent", -1);
            event.put("params", params);
            event.put("eventName", eventName);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return event.toString();
    }

    /**
     * zoomIn is always 1, whether the zoom went up or down.
     */
    public final Object buildZoomEvent(String eventName) {
        JSONObject event = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("zoomIn", 1);
            event.put("params", params);
            event.put("eventName", eventName);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return event.toString();
    }

    /**
     * Same payload as buildPointEvent with the handle key left out.
     */
    public final Object buildPointEventNoHandle(float x, float y, String eventName) {
        return buildPointEvent(x, y, eventName, null);
    }
}
