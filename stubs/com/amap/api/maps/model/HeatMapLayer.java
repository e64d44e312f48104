// Stand-in for the maker's map SDK (com.amap.api.maps.model.HeatMapLayer): a heat layer kept by the
// map stand-in. A cell is a square of the options' size in metres; its intensity is the sum of the
// weights that fall in it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class HeatMapLayer {
    private final AMap map;
    private final HeatMapLayerOptions options;
    private boolean visible = true;

    public HeatMapLayer(AMap map, HeatMapLayerOptions options) {
        this.map = map;
        this.options = options;
    }

    public HeatMapLayerOptions getOptions() {
        return options;
    }

    public boolean isVisible() {
        return visible;
    }

    public HeatMapItem getHeatMapItem(LatLng point) {
        double cellDegrees = options.getSize() / 111320.0;
        double sum = 0;
        boolean hit = false;
        for (WeightedLatLng item : options.getData()) {
            if (Math.floor(item.latLng.latitude / cellDegrees) == Math.floor(point.latitude / cellDegrees)
                    && Math.floor(item.latLng.longitude / cellDegrees) == Math.floor(point.longitude / cellDegrees)) {
                sum += item.intensity;
                hit = true;
            }
        }
        return hit ? new HeatMapItem(sum) : null;
    }

    public void destroy() {
        visible = false;
        map.onLayerRemoved(this);
    }
}
