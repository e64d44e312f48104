// Stand-in for the location framework's looper (com.amap.location.support.handler.AmapLooper):
// an android.os.Looper.
package com.amap.location.support.handler;

import android.os.Looper;

public class AmapLooper {
    private final Looper looper;

    public AmapLooper(Looper looper) {
        this.looper = looper;
    }

    public Looper getLooper() {
        return looper;
    }
}
