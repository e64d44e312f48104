/*
 * Records, once per process, the elapsed-realtime moment when the first AJX page was shown.
 */
package unnamed;

import android.os.SystemClock;

/** Knows whether, and since when, the first AJX page has been shown. */
public class ContextManager {
    private static final ContextManager INSTANCE = new ContextManager();
    private long ajxShownAt;

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public void notifyAjxShown() {
        // Only the first call records a time and later calls keep it, so zero means not yet shown.
        if (ajxShownAt == 0) {
            ajxShownAt = SystemClock.elapsedRealtime();
        }
    }

    public boolean isAjxShown() {
        return ajxShownAt != 0;
    }
}
