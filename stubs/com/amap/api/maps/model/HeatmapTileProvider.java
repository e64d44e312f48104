// Stand-in for the maker's map SDK (com.amap.api.maps.model.HeatmapTileProvider): keeps the heat
// points and style it is built with; it renders no tiles.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatmapTileProvider implements TileProvider {
    public final List<WeightedLatLng> data;
    public final int radius;
    public final double transparency;
    public final Gradient gradient;

    HeatmapTileProvider(Builder builder) {
        data = builder.data;
        radius = builder.radius;
        transparency = builder.transparency;
        gradient = builder.gradient;
    }

    @Override
    public int getTileWidth() {
        return 256;
    }

    @Override
    public int getTileHeight() {
        return 256;
    }

    public static class Builder {
        private List<WeightedLatLng> data = new ArrayList<>();
        private int radius = 12;
        private double transparency = 0.6;
        private Gradient gradient;

        public Builder weightedData(Collection<WeightedLatLng> data) {
            this.data = new ArrayList<>(data);
            return this;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder transparency(double transparency) {
            this.transparency = transparency;
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatmapTileProvider build() {
            return new HeatmapTileProvider(this);
        }
    }
}
