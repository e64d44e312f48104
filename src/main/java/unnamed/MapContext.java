package unnamed;

import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;

/** Owns the map view and its map. */
public interface MapContext {
    AMap getMap();

    void bindContainer(RelativeLayout container);
}
