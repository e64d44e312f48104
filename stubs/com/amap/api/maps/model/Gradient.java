// Stand-in for the maker's map SDK (com.amap.api.maps.model.Gradient): heat colours and where each starts.
package com.amap.api.maps.model;

public class Gradient {
    private final int[] colors;
    private final float[] startPoints;

    public Gradient(int[] colors, float[] startPoints) {
        this.colors = colors;
        this.startPoints = startPoints;
    }

    public int[] getColors() {
        return colors;
    }

    public float[] getStartPoints() {
        return startPoints;
    }
}
