// Stand-in for the maker's navigation SDK (com.amap.api.navi.model.AMapNaviPath): a calculated route.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;

    public AMapNaviPath(List<NaviLatLng> coordList) {
        this.coordList = coordList;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public NaviLatLng getStartPoint() {
        return coordList.get(0);
    }

    public NaviLatLng getEndPoint() {
        return coordList.get(coordList.size() - 1);
    }

    /** Length in metres. */
    public int getAllLength() {
        float length = 0;
        for (int i = 1; i < coordList.size(); i++) {
            length += NaviLatLng.distance(coordList.get(i - 1), coordList.get(i));
        }
        return Math.round(length);
    }

    public LatLngBounds getBoundsForPath() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (NaviLatLng point : coordList) {
            builder.include(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return builder.build();
    }
}
