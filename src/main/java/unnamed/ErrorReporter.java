package unnamed;

/**
 * Reports the app's errors and log lines. Everything is handed on to {@link AppLog}, which the
 * program configures at start.
 */
public class ErrorReporter {

    public static void report(Throwable t) {
        AppLog.logError(t);
    }

    public static void reportError(Throwable t) {
        AppLog.logError(t);
    }

    public static void log(Throwable t) {
        AppLog.logError(t);
    }

    public static void logError(Throwable t) {
        AppLog.logError(t);
    }

    public static void record(Throwable t) {
        AppLog.logError(t);
    }

    public static void log(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    public static void logError(Throwable t, String tag, String message) {
        AppLog.logWarn(tag, message);
        AppLog.logError(t);
    }
}
