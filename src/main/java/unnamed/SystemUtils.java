/*
 * Thin static wrappers, so callers read the boot clock and the network name through one class.
 */
package unnamed;

import android.app.Application;
import android.os.SystemClock;

/** System readings: the clock since boot and the network. */
public class SystemUtils {

    public static long getElapsedRealtime() {
        // Milliseconds since boot, including deep sleep; changes to the wall clock do not affect
        // it.
        return SystemClock.elapsedRealtime();
    }

    /** The network the device is on: "wifi", "mobile", "other" or "none". */
    public static Object getNetworkInfo(Application application) {
        return NetworkInfo.getNetworkName(application);
    }
}
