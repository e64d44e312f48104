/*
 * Abstract base whose only state is a public, mutable long value.
 */
package unnamed;

/** One value read from an entry of a shared object's header tables. */
public abstract class HeaderEntry {
    public long value;
}
