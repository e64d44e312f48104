// Stand-in for the maker's route-search service (com.amap.api.services.route.RouteSearch). The
// route server can't be had, so this small replacement computes a driving route from the query:
// one step per leg (origin, waypoints, destination), each leg cut into traffic segments whose
// status follows from the segment's own coordinates. The listener is called on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    static final String[] TRAFFIC_STATUS = {"畅通", "缓行", "拥堵", "严重拥堵", "未知"};
    static final int SEGMENTS_PER_LEG = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        new Thread(() -> {
            DriveRouteResult result = calculateDriveRoute(query);
            int code = result.getPaths().isEmpty() ? 1901 : 1000;
            OnRouteSearchListener current = listener;
            if (current != null) {
                mainHandler.post(() -> current.onDriveRouteSearched(result, code));
            }
        }, "route-search").start();
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) {
        // The query's mode, avoid polygons, avoid road and extensions are never read here, while
        // the public service plans the route by them.
        List<DrivePath> paths = new ArrayList<>();
        FromAndTo fromAndTo = query.getFromAndTo();
        // The public call throws AMapException on failure, whereas here a missing origin or
        // destination gives a result with an empty path list.
        if (fromAndTo != null && fromAndTo.getFrom() != null && fromAndTo.getTo() != null) {
            List<LatLonPoint> stops = new ArrayList<>();
            stops.add(fromAndTo.getFrom());
            if (query.getPassedByPoints() != null) {
                stops.addAll(query.getPassedByPoints());
            }
            stops.add(fromAndTo.getTo());
            List<DriveStep> steps = new ArrayList<>();
            float distance = 0;
            for (int i = 0; i + 1 < stops.size(); i++) {
                steps.add(leg(stops.get(i), stops.get(i + 1)));
                distance += distanceMeters(stops.get(i), stops.get(i + 1));
            }
            paths.add(new DrivePath(steps, distance));
        }
        return new DriveRouteResult(query, paths);
    }

    private static DriveStep leg(LatLonPoint from, LatLonPoint to) {
        List<LatLonPoint> points = new ArrayList<>();
        for (int i = 0; i <= SEGMENTS_PER_LEG; i++) {
            double f = (double) i / SEGMENTS_PER_LEG;
            points.add(new LatLonPoint(from.getLatitude() + (to.getLatitude() - from.getLatitude()) * f,
                    from.getLongitude() + (to.getLongitude() - from.getLongitude()) * f));
        }
        List<TMC> tmcs = new ArrayList<>();
        for (int i = 0; i < SEGMENTS_PER_LEG; i++) {
            LatLonPoint start = points.get(i);
            int level = (int) Math.floorMod(Math.round(start.getLatitude() * 1e4) + Math.round(start.getLongitude() * 1e4),
                    (long) TRAFFIC_STATUS.length);
            List<LatLonPoint> segment = new ArrayList<>();
            segment.add(start);
            segment.add(points.get(i + 1));
            tmcs.add(new TMC(TRAFFIC_STATUS[level], segment));
        }
        return new DriveStep(points, tmcs);
    }

    static float distanceMeters(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    public interface OnRouteSearchListener {
        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedBy;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;
        private String extensions = "base";

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedBy = passedBy;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedBy;
        }

        public String getAvoidRoad() {
            return avoidRoad;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

        public String getExtensions() {
            return extensions;
        }
    }
}
