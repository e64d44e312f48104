package unnamed;

import android.location.Location;

/** The device location. */
public interface LocationService {
    void startLocation();

    void stopLocation();

    void release();

    /**
     * The newest fix this service has heard, else, when fallBack is set, the system's last known
     * fix; null when there is none.
     */
    Location getLastLocation(boolean fallBack);
}
