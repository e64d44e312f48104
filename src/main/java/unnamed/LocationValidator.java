package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

/** A usable fix: a real position on the globe (0,0 is what a fix without one reports). */
public class LocationValidator {
    public static boolean isValid(AmapLocation location) {
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 && !(lat == 0 && lng == 0);
    }
}
