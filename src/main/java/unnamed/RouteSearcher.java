package unnamed;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;

import java.util.List;

/** The route search of the main screen and its driving-route request. */
public class RouteSearcher {
    private final RouteSearch routeSearch;

    public RouteSearcher(Context context) {
        routeSearch = new RouteSearch(context);
    }

    public RouteSearch getRouteSearch() {
        return routeSearch;
    }

    public static class RouteRequest {
        private final RouteSearch.FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passBy;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;
        private String extensions;

        public RouteRequest(RouteSearch.FromAndTo fromAndTo, int mode, List<LatLonPoint> passBy,
                            List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passBy = passBy;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

        public RouteSearch.DriveRouteQuery toQuery() {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, passBy,
                    avoidPolygons, avoidRoad);
            if (extensions != null) {
                query.setExtensions(extensions);
            }
            return query;
        }
    }
}
