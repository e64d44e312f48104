// Stand-in for the security SDK's fix record (com.sophon.securitydefence.bean.GpsInfo): a position
// and its time, equal when all three are.
package com.sophon.securitydefence.bean;

import java.util.Objects;

public class GpsInfo {
    public double latitude;
    public double longitude;
    public long time;

    public GpsInfo(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GpsInfo)) {
            return false;
        }
        GpsInfo other = (GpsInfo) o;
        return latitude == other.latitude && longitude == other.longitude && time == other.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, time);
    }
}
