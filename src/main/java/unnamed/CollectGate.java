/*
 * Keeps one process-wide count. A limit of zero or less never stops collection, and a limit of 3
 * is reached once the count is 3.
 */
package unnamed;

/** Counts the records reported and tells when a collect limit is reached. */
public class CollectGate {
    public static int count;

    public static boolean isLimitReached(int collectLimit) {
        return collectLimit > 0 && count >= collectLimit;
    }

    public static void increaseCount() {
        count++;
    }
}
