/*
 * Wraps a NaviViewHolder and forwards view queries and listener setters to the holder's map, which
 * it looks up on every call. Marker-click registration is the one exception. It goes to the
 * MapContext from ServiceLocator, whose dispatcher is the map's listener and passes each click to
 * every registered listener.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;

/**
 * The navigation view's map as MapBridge uses it. Marker clicks go through MapContext, which hands
 * each click to every listener, so this one does not replace another's.
 */
public class MapContainer {
    private final NaviViewHolder holder;

    public MapContainer(NaviViewHolder holder) {
        this.holder = holder;
    }

    public NaviViewHolder getViewHolder() {
        return holder;
    }

    /**
     * Read from the holder each time rather than kept, so each setter acts on the map the holder
     * returns at that moment.
     */
    public AMap getMap() {
        return holder.getMap();
    }

    public Projection getProjection() {
        return getMap().getProjection();
    }

    public CameraPosition getCameraPosition() {
        return getMap().getCameraPosition();
    }

    public void setGestureListener(AMapGestureListener listener) {
        // These setters hand the listener straight to the map; only marker clicks go through
        // MapContext.
        getMap().setAMapGestureListener(listener);
    }

    public void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
        getMap().setOnMapTouchListener(listener);
    }

    public void setOnMapClickListener(AMap.OnMapClickListener listener) {
        getMap().setOnMapClickListener(listener);
    }

    public void setOnPoiClickListener(AMap.OnPOIClickListener listener) {
        getMap().setOnPOIClickListener(listener);
    }

    public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        ServiceLocator.get(MapContext.class).addOnMarkerClickListener(listener);
    }

    public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        getMap().setOnCameraChangeListener(listener);
    }
}
