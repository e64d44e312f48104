package unnamed;

/**
 * A cache key. Keys are equal when they name the same data, and toString() is stable across runs
 * because the disk cache names its files after it.
 */
public interface Key {
}
