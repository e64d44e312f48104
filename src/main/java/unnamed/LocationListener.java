package unnamed;

import com.sophon.securitydefence.bean.GpsInfo;

import java.util.LinkedList;

/** Receives the GPS fixes GpsSampler passes on. */
public interface LocationListener {
    void onNewLocations(LinkedList<GpsInfo> locations);
}
