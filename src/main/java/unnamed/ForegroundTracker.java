package unnamed;

import android.os.SystemClock;

/** When the main screen was last resumed. */
public class ForegroundTracker {
    private static final ForegroundTracker INSTANCE = new ForegroundTracker();
    private long lastResume;

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public void onResume() {
        lastResume = SystemClock.elapsedRealtime();
    }

    public long getLastResume() {
        return lastResume;
    }
}
