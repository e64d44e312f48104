package unnamed;

/**
 * Reports the app's errors and log lines. Everything is handed on to {@link Log2}, which the
 * program configures at start.
 */
public class ErrorReporter {

    public static void report(Throwable t) {
        Log2.logError(t);
    }

    public static void reportError(Throwable t) {
        Log2.logError(t);
    }

    public static void log(Throwable t) {
        Log2.logError(t);
    }

    public static void logError(Throwable t) {
        Log2.logError(t);
    }

    public static void record(Throwable t) {
        Log2.logError(t);
    }

    public static void log(String tag, String message) {
        Log2.logDebug(tag, message);
    }

    public static void logError(Throwable t, String tag, String message) {
        Log2.logWarn(tag, message);
        Log2.logError(t);
    }
}
