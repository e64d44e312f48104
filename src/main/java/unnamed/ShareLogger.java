/*
 * Formats a message with its arguments and logs it under the "share" tag through ErrorReporter.
 */
package unnamed;

/** The share log: a format with its arguments (extra arguments are left out). */
public class ShareLogger {
    public static void log(String format, Object... args) {
        // With no arguments the format is logged as is, so a literal % in it is not parsed.
        ErrorReporter.log("share", args.length == 0 ? format : String.format(format, args));
    }
}
