/*
 * Supplier whose get may throw any Throwable, checked exceptions included, and which can be the
 * target of a lambda.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingSupplier<T> {
    T get() throws Throwable;
}
