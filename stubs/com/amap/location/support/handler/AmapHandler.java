// Stand-in for the location framework's handler (com.amap.location.support.handler.AmapHandler):
// an android.os.Handler on the given looper.
package com.amap.location.support.handler;

import android.os.Handler;

public class AmapHandler {
    private final AmapLooper looper;
    private final Handler handler;

    public AmapHandler(AmapLooper looper) {
        this.looper = looper;
        this.handler = new Handler(looper.getLooper());
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public AmapLooper getLooper() {
        return looper;
    }
}
