/*
 * Routes IM logging to AppLog with the tag kept: info and log both write at debug level, and warn
 * and error both write at warning level.
 */
package unnamed;

/** IM log lines, handed on to AppLog. */
public class ImLog {
    public static void info(String tag, String msg) {
        AppLog.logDebug(tag, msg);
    }

    public static void log(String tag, String msg) {
        AppLog.logDebug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        AppLog.logWarn(tag, msg);
    }

    public static void error(String tag, String msg) {
        AppLog.logWarn(tag, msg);
    }
}
