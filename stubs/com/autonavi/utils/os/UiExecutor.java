// Stand-in for the AJX framework's UiExecutor (com.autonavi.utils.os): runs tasks on the main looper.
package com.autonavi.utils.os;

import android.os.Handler;
import android.os.Looper;

public class UiExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        HANDLER.removeCallbacks(task);
    }
}
