// Stand-in for the maker's search SDK (com.amap.api.services.route.DriveStep): one step of a
// driving path with its points and traffic segments.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;
    private final List<TMC> tmcs;

    public DriveStep(List<LatLonPoint> polyline, List<TMC> tmcs) {
        this.polyline = polyline;
        this.tmcs = tmcs;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public List<TMC> getTMCs() {
        return tmcs;
    }
}
