/*
 * Formats epoch milliseconds by a SimpleDateFormat pattern in the default time zone, with US names
 * and digits. A new formatter is made per call, so no instance is shared.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date helpers. */
public class DateUtil {
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
