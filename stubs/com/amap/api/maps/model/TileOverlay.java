// Stand-in for the maker's map SDK (com.amap.api.maps.model.TileOverlay): a tile layer kept by the
// map stand-in until it is removed.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class TileOverlay {
    private final AMap map;
    private final TileOverlayOptions options;

    public TileOverlay(AMap map, TileOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public TileOverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        map.onLayerRemoved(this);
    }
}
