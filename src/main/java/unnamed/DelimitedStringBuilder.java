/*
 * Joins appended strings with the shared static SEPARATOR between entries. Because the separator
 * is added only when the buffer is already non-empty, appending "a" then "b" gives a, separator,
 * b.
 */
package unnamed;

import androidx.annotation.NonNull;

public class DelimitedStringBuilder {
    public StringBuilder builder = new StringBuilder();
    /**
     * This field is static and non-final, so changing it affects later appends on every instance.
     */
    public static String SEPARATOR = "、";

    public boolean isEmpty() {
        return builder.length() == 0;
    }

    public DelimitedStringBuilder append(String text) {
        // An empty first string leaves the buffer at length 0, so the next append gets no
        // separator before it.
        if (builder.length() > 0) {
            builder.append(SEPARATOR);
        }
        builder.append(text);
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return builder.toString();
    }
}
