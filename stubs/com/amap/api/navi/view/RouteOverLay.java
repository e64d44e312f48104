// Stand-in for the maker's navigation SDK (com.amap.api.navi.view.RouteOverLay): a route drawn as one
// polyline on the map stand-in; the part already walked is cut off as the location moves on.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private RouteOverlayOptions options;
    private Polyline polyline;
    private float transparency = 1f;
    private int zIndex;
    private boolean lightsVisible = true, startMarker = true, endMarker = true, routeStart = true,
            routeEnd = true, arrowOnRoute = true;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setLightsVisible(boolean visible) {
        lightsVisible = visible;
    }

    public void showStartMarker(boolean show) {
        startMarker = show;
    }

    public void showEndMarker(boolean show) {
        endMarker = show;
    }

    public void showRouteStart(boolean show) {
        routeStart = show;
    }

    public void showRouteEnd(boolean show) {
        routeEnd = show;
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setArrowOnRoute(boolean arrow) {
        arrowOnRoute = arrow;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        this.options = options;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    /** Draws the path; a path drawn before is replaced. */
    public void addToMap() {
        removeFromMap();
        // Draws a plain line, 20 wide, through the path's points. The options, lights, markers,
        // arrow and z-index set above are stored but never read. The public overlay draws the
        // route with its traffic textures, start and end markers and turn arrows.
        PolylineOptions line = new PolylineOptions().width(20f);
        for (NaviLatLng point : path.getCoordList()) {
            line.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        polyline = map.addPolyline(line);
        polyline.setVisible(transparency > 0);
    }

    /** 0 is fully transparent, 1 opaque; it applies to the route addToMap drew, and to its next draws. */
    public void setTransparency(float transparency) {
        // Transparency only hides the line at 0 and shows it above 0, whereas the public overlay
        // sets the route's alpha.
        this.transparency = transparency;
        if (polyline != null) {
            polyline.setVisible(transparency > 0);
        }
    }

    public float getTransparency() {
        return transparency;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    /** The points up to the one nearest the location are dropped from the drawn line. */
    public void updatePolyline(AMapNaviLocation location) {
        if (polyline == null || location == null) {
            return;
        }
        List<NaviLatLng> coords = path.getCoordList();
        int nearest = 0;
        for (int i = 1; i < coords.size(); i++) {
            if (NaviLatLng.distance(coords.get(i), location.getCoord())
                    < NaviLatLng.distance(coords.get(nearest), location.getCoord())) {
                nearest = i;
            }
        }
        List<LatLng> rest = new ArrayList<>();
        rest.add(new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude()));
        for (int i = nearest + 1; i < coords.size(); i++) {
            rest.add(new LatLng(coords.get(i).getLatitude(), coords.get(i).getLongitude()));
        }
        polyline.setPoints(rest);
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public void destroy() {
        removeFromMap();
    }
}
