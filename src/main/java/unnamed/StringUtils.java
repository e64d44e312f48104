/*
 * A null-safe emptiness check; whitespace-only text counts as not empty.
 */
package unnamed;

public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
