package unnamed;

import android.os.SystemClock;

/**
 * Timestamps for measuring how long a step took.
 */
public final class LogTime {
    private LogTime() {
    }

    public static long getLogTime() {
        return SystemClock.elapsedRealtimeNanos();
    }

    public static double getElapsedMillis(long logTime) {
        return (getLogTime() - logTime) / 1e6;
    }
}
