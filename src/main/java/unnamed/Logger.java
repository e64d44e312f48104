package unnamed;

/** Debug log lines, handed on to Log2. */
public class Logger {
    public static void d(String tag, String msg) {
        Log2.logDebug(tag, msg);
    }
}
