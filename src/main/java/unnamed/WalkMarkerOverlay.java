/*
 * Owns at most one map marker for the walker. updatePosition creates it on first use or after
 * removal, and otherwise moves it; release removes it. Visibility is remembered so a new marker
 * starts in the last requested state, and the destination is simply held for callers.
 */
package unnamed;

import android.app.Application;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * The walker's marker, turned to its bearing. While following, the camera keeps it in the middle.
 */
public class WalkMarkerOverlay {
    private final Bitmap icon;
    private Marker marker;
    private boolean visible = true;
    private LatLng destination;
    public boolean following;

    public WalkMarkerOverlay(Application application, Bitmap icon) {
        this.icon = icon;
    }

    public void updatePosition(AMap map, LatLng position, float bearing) {
        // isRemoved also catches a marker that was removed elsewhere, in which case a new one is
        // added.
        if (marker == null || marker.isRemoved()) {
            marker = map.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f).zIndex(130)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon)).visible(visible));
        } else {
            marker.setPosition(position);
        }
        // The bearing rides on the marker as its object and is replaced on every update.
        marker.setObject(bearing);
        if (following) {
            // Only while following does the camera move, without animation, to centre on the new
            // position.
            map.moveCamera(CameraUpdateFactory.newLatLng(position));
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public LatLng getDestination() {
        return destination;
    }

    public Marker getMarker() {
        return marker;
    }

    public void release() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }
}
