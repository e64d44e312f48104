// Stand-in for the maker's map SDK (com.amap.api.maps.model.HeatMapLayerOptions).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatMapLayerOptions {
    private List<WeightedLatLng> data = new ArrayList<>();
    private double maxIntensity;
    private Gradient gradient;
    private float size = 2000f, gap, minZoom = 3f, maxZoom = 20f, opacity = 1f, zIndex;
    private int type;

    public HeatMapLayerOptions weightedData(Collection<WeightedLatLng> data) {
        this.data = new ArrayList<>(data);
        return this;
    }

    public HeatMapLayerOptions maxIntensity(double maxIntensity) {
        this.maxIntensity = maxIntensity;
        return this;
    }

    public HeatMapLayerOptions gradient(Gradient gradient) {
        this.gradient = gradient;
        return this;
    }

    public HeatMapLayerOptions size(float size) {
        this.size = size;
        return this;
    }

    public HeatMapLayerOptions gap(float gap) {
        this.gap = gap;
        return this;
    }

    public HeatMapLayerOptions minZoom(float minZoom) {
        this.minZoom = minZoom;
        return this;
    }

    public HeatMapLayerOptions maxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }

    public HeatMapLayerOptions opacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public HeatMapLayerOptions type(int type) {
        this.type = type;
        return this;
    }

    public HeatMapLayerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public List<WeightedLatLng> getData() {
        return data;
    }

    public Gradient getGradient() {
        return gradient;
    }

    /** The side of one heat cell, in metres. */
    public float getSize() {
        return size;
    }

    public float getOpacity() {
        return opacity;
    }
}
