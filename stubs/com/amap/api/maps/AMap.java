// Stand-in for the maker's map SDK (com.amap.api.maps.AMap): a plain map that keeps what is added
// to it and the camera it is moved to, and draws nothing.
package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.HeatMapLayer;
import com.amap.api.maps.model.HeatMapLayerOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private CameraUpdate lastCameraUpdate;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The camera is moved at once, then the callback hears the end of the animation. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Moves the camera and tells the camera listener: one change at the start position, one at the
     * new position, then the finish.
     */
    public void moveCamera(CameraUpdate update) {
        CameraPosition from = cameraPosition;
        lastCameraUpdate = update;
        cameraPosition = update.apply(cameraPosition);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(from);
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The last camera update given to the map. */
    public CameraUpdate getLastCameraUpdate() {
        return lastCameraUpdate;
    }

    /** Markers on the map that have not been removed. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
    }

    /** Called by a marker or polyline when it is removed. */
    public void onRemoved(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
    }

    private final List<OnMapTouchListener> touchListeners = new ArrayList<>();
    private final List<HeatMapLayer> heatMapLayers = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private OnMapTouchListener touchListener;
    private OnMapClickListener clickListener;
    private OnPOIClickListener poiClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private AMapGestureListener gestureListener;
    private int renderFps = -1;
    private int centerX, centerY;

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void addOnMapTouchListener(OnMapTouchListener listener) {
        if (!touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public void removeOnMapTouchListener(OnMapTouchListener listener) {
        touchListeners.remove(listener);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, centerX, centerY);
    }

    /** The screen point the camera target is drawn at. */
    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setRenderFps(int fps) {
        renderFps = fps;
    }

    public int getRenderFps() {
        return renderFps;
    }

    public HeatMapLayer addHeatMapLayer(HeatMapLayerOptions options) {
        HeatMapLayer layer = new HeatMapLayer(this, options);
        heatMapLayers.add(layer);
        return layer;
    }

    public List<HeatMapLayer> getHeatMapLayers() {
        return new ArrayList<>(heatMapLayers);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options);
        tileOverlays.add(overlay);
        return overlay;
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    /** Called by a heat map layer or tile overlay when it is removed. */
    public void onLayerRemoved(Object layer) {
        heatMapLayers.remove(layer);
        tileOverlays.remove(layer);
    }

    // The user's input on the map view, as the renderer hands it to the listeners.

    public void performTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        for (OnMapTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onTouch(event);
        }
    }

    public void performClick(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }

    public void performPoiClick(Poi poi) {
        if (poiClickListener != null) {
            poiClickListener.onPOIClick(poi);
        }
    }

    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void performLongPress(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onLongPress(x, y);
        }
    }

    public void performSingleTap(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onSingleTap(x, y);
        }
    }

    /** The renderer settles the camera where it is, with no change reported before. */
    public void performCameraFinish() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
