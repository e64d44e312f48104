// Stand-in for the maker's map SDK (com.amap.api.maps.model.HeatMapItem): one heat cell.
package com.amap.api.maps.model;

public class HeatMapItem {
    private final double intensity;

    HeatMapItem(double intensity) {
        this.intensity = intensity;
    }

    public double getIntensity() {
        return intensity;
    }
}
