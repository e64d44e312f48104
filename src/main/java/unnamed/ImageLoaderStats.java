/*
 * Keeps image-loader counters on a background HandlerThread. The send methods post message codes
 * to the handler, which calls the record methods on that thread, so the counters are updated
 * there. Codes 2 and 3 carry their amount in arg1, code 4 carries a Long in obj, and an unknown
 * code raises an AssertionError posted to ImageLoader.mainHandler. snapshot copies the counters,
 * the MemoryCache sizes and the current time into a StatsReport.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class ImageLoaderStats {

    /**
     * Queried only in snapshot, for its max size and current size.
     */
    public final MemoryCache source;
    public final Handler statsHandler;
    public final HandlerThread statsThread;
    public long averageBytes;
    public long averageDuration;
    public long averageRead;
    public int durationCount;
    public long failureCount;
    public int loadCount;
    public int readCount;
    public long requestCount;
    public long totalBytes;
    public long totalDuration;
    public long totalRead;

    public ImageLoaderStats(MemoryCache source) {
        this.source = source;
        // Runs at background priority and is started before its looper is taken for the handler.
        statsThread = new HandlerThread("ImageLoader-Stats", Process.THREAD_PRIORITY_BACKGROUND);
        statsThread.start();
        LooperUtils.prepare(statsThread.getLooper());
        statsHandler = new StatsHandler(statsThread.getLooper(), this);
    }

    public static class StatsHandler extends Handler {

        public final ImageLoaderStats stats;

        public StatsHandler(Looper looper, ImageLoaderStats stats) {
            super(looper);
            this.stats = stats;
        }

        @Override
        public void handleMessage(final Message msg) {
            // Codes: 0 request, 1 failure, 2 bytes, 3 read, 4 duration.
            switch (msg.what) {
                case 0:
                    stats.onRequest();
                    break;
                case 1:
                    stats.recordFailure();
                    break;
                case 2:
                    stats.recordBytes(msg.arg1);
                    break;
                case 3:
                    stats.recordRead(msg.arg1);
                    break;
                case 4:
                    stats.recordDuration((Long) msg.obj);
                    break;
                default:
                    // The error is posted to the main handler, so it is thrown on the main thread
                    // rather than on the stats thread.
                    ImageLoader.mainHandler.post(new Runnable() {
                        @Override public void run() {
                            throw new AssertionError("Unhandled stats message." + msg.what);
                        }
                    });
            }
        }
    }

    public void onRequest() {
        requestCount++;
    }


    /**
     * Can be called from any thread; the count itself changes later on the stats thread.
     */
    public void sendRequest() {
        statsHandler.sendEmptyMessage(0);
    }



    public void recordFailure() {
        failureCount++;
    }


    public void sendFailure() {
        statsHandler.sendEmptyMessage(1);
    }

    /**
     * arg1 is an int, so the amount arrives widened to long.
     */
    public void recordBytes(long bytes) {
        loadCount++;
        totalBytes += bytes;
        // The average is recomputed for every sample; the count is incremented first, so it is
        // never zero here. For example, 1000 total bytes over 3 loads gives 333.
        averageBytes = average(loadCount, totalBytes);
    }



    public void recordRead(long duration) {
        readCount++;
        totalRead += duration;
        averageRead = average(readCount, totalRead);
    }





    public void recordDuration(Long duration) {
        durationCount++;
        totalDuration += duration;
        averageDuration = average(durationCount, totalDuration);
    }

    public static long average(int count, long totalAmount) {
        // Integer division truncates, so the averages round down.
        return totalAmount / count;
    }

    /**
     * The report is stamped with the current wall-clock time in milliseconds.
     */
    public StatsReport snapshot() {
        return new StatsReport(source.getMaxSize(), source.getSize(), requestCount, failureCount, totalDuration, totalBytes,
                totalRead, averageDuration, averageBytes, averageRead, durationCount, loadCount, readCount,
                System.currentTimeMillis());
    }
}
