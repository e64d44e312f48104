/*
 * Owns the map. Through this contract callers reach the map and its view holder, place the map
 * view in a layout, and register marker-click listeners that are all called.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;

/** Owns the map view and its map. */
public interface MapContext {
    AMap getMap();

    void bindContainer(RelativeLayout container);

    /** The navigation view holding the map; null before the map is made. */
    NaviViewHolder getViewHolder();

    /**
     * Same result as getMap, under another name.
     */
    default AMap getAMap() {
        return getMap();
    }

    /** Adds a marker-click listener; every listener hears each click. */
    void addOnMarkerClickListener(AMap.OnMarkerClickListener listener);
}
