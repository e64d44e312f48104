// Stand-in for the maker's navigation SDK (com.amap.api.navi.model.NaviInfo): what is left of the route.
package com.amap.api.navi.model;

public class NaviInfo {
    private final int pathRetainDistance;
    private final int pathRetainTime;
    private final NaviLatLng coord;

    public NaviInfo(int pathRetainDistance, int pathRetainTime, NaviLatLng coord) {
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.coord = coord;
    }

    /** Metres left to the destination. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    /** Seconds left to the destination. */
    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}
