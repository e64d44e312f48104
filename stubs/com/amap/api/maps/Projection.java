// Stand-in for the maker's map SDK (com.amap.api.maps.Projection): screen points of map points,
// in Web Mercator pixels (256 per tile) around the camera target.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int centerX, centerY;

    Projection(CameraPosition camera, int centerX, int centerY) {
        this.camera = camera;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public Point toScreenLocation(LatLng point) {
        LatLng target = camera.target != null ? camera.target : new LatLng(0, 0);
        // Ignores the camera's tilt and bearing, which the SDK's projection takes into account.
        double scale = 256 * Math.pow(2, camera.zoom);
        double x = (mercatorX(point.longitude) - mercatorX(target.longitude)) * scale;
        double y = (mercatorY(point.latitude) - mercatorY(target.latitude)) * scale;
        return new Point(centerX + (int) Math.round(x), centerY + (int) Math.round(y));
    }

    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
