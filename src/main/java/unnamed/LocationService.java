package unnamed;

/** The device location. */
public interface LocationService {
    void startLocation();

    void stopLocation();

    void release();

    /** The last fix; with allowCached, the system's last known one when none has arrived yet. */
    android.location.Location getLastLocation(boolean allowCached);

    /** The fix in the map's coordinates. */
    android.location.Location convertLocation(android.location.Location location);

    /** The satellites the last fix used. */
    int getSatelliteCount();

    /** The administrative area code of the last fix, or "" when it has none. */
    String getAdCode();
}
