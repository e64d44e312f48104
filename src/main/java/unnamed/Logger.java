package unnamed;

/** Debug log lines, handed on to AppLog. */
public class Logger {
    public static void d(String tag, String msg) {
        AppLog.logDebug(tag, msg);
    }
}
