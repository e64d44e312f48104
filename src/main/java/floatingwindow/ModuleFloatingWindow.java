/*
 * Handles an activity result for request 1009 by checking the overlay permission and posting the
 * answer to JS as an event; any other request code is ignored.
 */
package floatingwindow;

import android.provider.Settings;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.global.AMapAppGlobal;

/**
 * The JS module of the floating window. Its request (1009) is the overlay-permission screen: on
 * return JS is told whether the app may now draw over other apps.
 */
public class ModuleFloatingWindow {
    public static final int REQUEST_CODE = 1009;

    public static void onActivityResult(int requestCode) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Read from the system rather than from the result, so it reflects the grant as it is now.
        boolean granted = Settings.canDrawOverlays(AMapAppGlobal.getApplication());
        // The payload reads {"granted":true} or {"granted":false}.
        Ajx.getInstance().postEvent("ModuleFloatingWindow.onActivityResult", "{\"granted\":" + granted + "}");
    }
}
