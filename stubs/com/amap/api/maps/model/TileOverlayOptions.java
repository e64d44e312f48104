// Stand-in for the maker's map SDK (com.amap.api.maps.model.TileOverlayOptions).
package com.amap.api.maps.model;

public class TileOverlayOptions {
    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
