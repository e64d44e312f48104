// Stand-in for the maker's map SDK (com.amap.api.maps.CameraUpdate): a camera move, applied by
// the map stand-in to its camera position.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    public final LatLngBounds bounds;
    public final LatLng target;
    public final float zoom;
    public final int paddingLeft, paddingRight, paddingTop, paddingBottom;

    CameraUpdate(LatLngBounds bounds, LatLng target, float zoom, int left, int right, int top, int bottom) {
        this.bounds = bounds;
        this.target = target;
        this.zoom = zoom;
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
        this.paddingBottom = bottom;
    }

    CameraPosition apply(CameraPosition current) {
        if (bounds != null) {
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            // Picks the zoom from the bounds' widest span alone, ignoring the padding and map view
            // size that the SDK fits the bounds into.
            float fitZoom = span <= 0 ? 18f : (float) Math.max(3, Math.min(18, Math.log(360 / span) / Math.log(2)));
            return new CameraPosition(bounds.getCenter(), fitZoom, current.tilt, current.bearing);
        }
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        return new CameraPosition(newTarget, newZoom, current.tilt, current.bearing);
    }
}
