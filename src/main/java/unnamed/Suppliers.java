/*
 * Static helpers that cannot be instantiated; both hand their value straight back and keep no
 * state in this class.
 */
package unnamed;

import java.util.function.Supplier;

/**
 * Builds shared values once.
 */
public final class Suppliers {

    private Suppliers() {
    }

    /**
     * Builds the value now, once; the caller keeps it.
     */
    public static <T> T memoize(Supplier<T> supplier) {
        return supplier.get();
    }

    /**
     * The value to use in place of the given one; with nothing installed over it, the value itself.
     */
    public static <T> T resolve(T value) {
        return value;
    }
}
