/*
 * Builds Handler-backed schedulers and keeps one memoized scheduler for the main looper.
 * getMainScheduler resolves that memoized value. Each new scheduler checks whether asynchronous
 * messages work on the device before it uses them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 调度器工厂
 */
public final class Schedulers {

    /**
     * Resolves the memoized supplier, so every caller receives the same main-thread scheduler.
     */
    public static Scheduler getMainScheduler() {
        return Suppliers.resolve(MAIN_SCHEDULER);
    }

    /**
     * Memoized, so the main-thread scheduler is built once, through the holder class, when this
     * class is loaded.
     */
    public static final Scheduler MAIN_SCHEDULER = Suppliers.memoize(() -> MainHolder.SCHEDULER);

    /**
     * The holder builds the main scheduler with asynchronous messages requested.
     */
    public static final class MainHolder {
        public static final Scheduler SCHEDULER = Schedulers.newScheduler(Looper.getMainLooper(), true);
    }

    public static Scheduler newScheduler(Looper looper, boolean isAsync) {
        return createHandlerScheduler(looper, isAsync);
    }

    /**
     * NewApi is suppressed because the setAsynchronous call below is guarded by runtime API
     * checks.
     */
    @SuppressLint("NewApi")
    public static Scheduler createHandlerScheduler(Looper looper, boolean isAsync) {

        // 适配低版本系统
        int apiLevel = Build.VERSION.SDK_INT;
        // Below API 16, asynchronous messages are never used.
        if (apiLevel < 16) {
            isAsync = false;
        } else if (isAsync && apiLevel < 22) {
            Message msg = Message.obtain();
            try {
                msg.setAsynchronous(true);
            } catch (NoSuchMethodError e) {
                isAsync = false;
            }
            // The probe message goes back to the pool whether or not the call worked.
            msg.recycle();
        }

        return new HandlerScheduler(new Handler(looper), isAsync);
    }

}
