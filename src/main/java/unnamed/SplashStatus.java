/*
 * Keeps the splash-done flag in one shared instance for the process, and answers permission checks
 * through the application context.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.valdevia.global.AMapAppGlobal;

/** Whether the splash has run in this process; the splash screen marks it. */
public class SplashStatus implements SplashStatusProvider {
    public static final SplashStatus INSTANCE = new SplashStatus();
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads; the flag starts
     * false in every new process.
     */
    private volatile boolean ready;

    @Override
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public int getPermissionState(String permission) {
        return AMapAppGlobal.getApplication().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }
}
