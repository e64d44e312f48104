/*
 * Classifies the active connection through the global application's ConnectivityManager, so
 * callers need no context.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valdevia.global.AMapAppGlobal;

/** The kind of network the device is on: "wifi", "mobile", "other" or "none". */
public class NetworkTypeHelper {

    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AMapAppGlobal.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Checked before the type, so an absent or disconnected network is "none". Any type other
        // than wifi or mobile, ethernet for example, is "other".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }
}
