/*
 * Carries a fixed set of loader statistics from where they are measured to whoever reads them.
 * Every field is final and set once by the constructor, so a report never changes after it is
 * built.
 */
package unnamed;

/**
 * A snapshot of the image loader's statistics.
 */
public class StatsReport {
    public final int maxSize;
    public final int size;
    public final long requestCount;
    public final long failureCount;
    public final long totalDuration;
    public final long totalBytes;
    public final long totalRead;
    public final long averageDuration;
    public final long averageBytes;
    public final long averageRead;
    public final int durationCount;
    public final int loadCount;
    public final int readCount;
    public final long timeStamp;

    /**
     * Computes nothing: totals, averages and counts are stored exactly as passed. The fourteen
     * arguments must come in this order, and a swap of same-typed neighbours such as totalBytes
     * and totalRead still compiles.
     */
    public StatsReport(int maxSize, int size, long requestCount, long failureCount, long totalDuration,
            long totalBytes, long totalRead, long averageDuration, long averageBytes, long averageRead,
            int durationCount, int loadCount, int readCount, long timeStamp) {
        this.maxSize = maxSize;
        this.size = size;
        this.requestCount = requestCount;
        this.failureCount = failureCount;
        this.totalDuration = totalDuration;
        this.totalBytes = totalBytes;
        this.totalRead = totalRead;
        this.averageDuration = averageDuration;
        this.averageBytes = averageBytes;
        this.averageRead = averageRead;
        this.durationCount = durationCount;
        this.loadCount = loadCount;
        this.readCount = readCount;
        this.timeStamp = timeStamp;
    }
}
