/*
 * Answers network questions for requests. The numeric type comes from the given context's
 * ConnectivityManager, while the name is left to NetworkTypeHelper, which looks up the application
 * itself.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

/** The device's network as requests report it. */
public class NetworkInfo {

    /** The ConnectivityManager type of the connected network, or -1 when offline. */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network and an unconnected network all collapse to -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetworkName(Context context) {
        return NetworkTypeHelper.getNetworkType();
    }
}
