/*
 * Counts seconds on the collector's handler. onStart schedules a tick that increments ticks and
 * reposts itself every 1000 ms. onStop removes the pending tick, and clear resets the count.
 */
package unnamed;

import com.amap.location.support.handler.AmapLooper;

/** Counts the seconds gathering has been running while started. */
public class TimerCollector extends CollectorBase {
    public int ticks;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticks++;
            handler.postDelayed(this, 1000);
        }
    };

    public TimerCollector(AmapLooper looper) {
        super(looper);
    }

    @Override
    protected boolean onStart() {
        // The first tick comes after a full second, so stopping within that second leaves ticks at
        // 0.
        handler.postDelayed(tick, 1000);
        return true;
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void clear() {
        ticks = 0;
    }
}
