/*
 * The same null-or-empty test as StringUtils.isEmpty; whitespace-only text is not empty.
 */
package unnamed;

public class TextHelper {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
