/*
 * Forwards batches of GPS fixes to a listener at most once per interval, passing only the fixes
 * after the last one it delivered.
 */
package unnamed;

import com.sophon.securitydefence.bean.GpsInfo;

import java.util.LinkedList;

public class GpsSampler {
    public LocationListener listener;
    public long lastUpdateTime = 0;
    public GpsInfo lastLocation;
    public long intervalMillis = 1000L;

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }
    public void dispatchNewLocations(LinkedList<GpsInfo> locations) {
        if (listener == null || locations.isEmpty()) {
            return;
        }
        // Calls made within intervalMillis (1000 ms by default) of the last delivery are dropped,
        // not queued.
        if (System.currentTimeMillis() - lastUpdateTime < intervalMillis) {
            return;
        }

        //Get all new locations that are newer than last sent
        int lastSentIndex = locations.indexOf(lastLocation);
        LinkedList<GpsInfo> newLocations = new LinkedList<>();
        // With [A, B, C, D] and B sent last, index 1 yields C and D; if D was sent last, an empty
        // list is still delivered.
        if (lastSentIndex >= 0) {
            for (int i = lastSentIndex + 1; i < locations.size(); i++) {
                newLocations.add(locations.get(i));
            }
        } else {
            // When the last sent fix is absent, as on the first call, the whole list is passed on.
            newLocations = locations;
        }
        lastLocation = locations.getLast();
        listener.onNewLocations(newLocations);
        lastUpdateTime = System.currentTimeMillis();
    }
}
