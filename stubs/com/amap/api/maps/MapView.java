// Stand-in for the maker's map SDK (com.amap.api.maps.MapView): an empty view that owns one map
// stand-in; it draws nothing.
package com.amap.api.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }
}
