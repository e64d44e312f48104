/*
 * Builds the version text from the installed package's version name and Android's build type.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valdevia.global.AMapAppGlobal;

/** The app's assembled version text. */
public class SystemInfo {

    /** "V " + the app's version name + " " + the build type, e.g. "V 1.0.3 user". */
    public static String getOsVersion() {
        String versionName = "";
        Context app = AMapAppGlobal.getApplication();
        try {
            versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            ErrorReporter.report(e);
        }
        return "V " + versionName + " " + Build.TYPE;
    }
}
