package unnamed;

/** IM log lines, handed on to Log2. */
public class ImLog {
    public static void info(String tag, String msg) {
        Log2.logDebug(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log2.logDebug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log2.logWarn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log2.logWarn(tag, msg);
    }
}
