// Stand-in for the location framework's fix (com.amap.location.support.bean.location.AmapLocation),
// over android.location.Location.
package com.amap.location.support.bean.location;

import android.location.Location;

public class AmapLocation {
    private final Location location;

    public AmapLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    /** Metres between the two fixes. */
    public float distanceTo(AmapLocation other) {
        return location.distanceTo(other.location);
    }
}
