/*
 * Lets callers query splash state and permissions without depending on SplashStatus, which
 * implements both methods.
 */
package unnamed;

/** Whether the splash has finished, so the main screen may show. */
public interface SplashStatusProvider {
    boolean isReady();

    /** 1 when the app holds the permission, else 0. */
    int getPermissionState(String permission);
}
