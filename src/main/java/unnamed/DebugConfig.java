/*
 * Reads the flag from AppLog on every call, with nothing cached.
 */
package unnamed;

/** Whether the app runs with debug logging on. */
public class DebugConfig {
    public static boolean isDebug() {
        return AppLog.isEnabled();
    }
}
