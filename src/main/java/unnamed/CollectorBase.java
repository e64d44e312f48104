/*
 * Defines the start and stop lifecycle that every collector shares. start and stop check started
 * so each hook runs once per transition, and subclasses supply onStart, onStop, clear and their
 * serialize step. The handler is bound to the given gather looper, and the static helpers supply
 * the app context, the battery level and FlatBuffers vectors.
 */
package unnamed;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

/**
 * One source GatherManager gathers from. It runs on the gather looper; what it gathered since the
 * last report is written into the report's record by its serialize(FlatBufferBuilder).
 */
public abstract class CollectorBase {
    public final Handler handler;
    public boolean started;

    protected CollectorBase(AmapLooper looper) {
        this.handler = new Handler(looper.getLooper());
    }

    public void start() {
        if (!started) {
            // started takes onStart's result, so a failed start leaves it false and a later start
            // tries again.
            started = onStart();
        }
    }

    public void stop() {
        if (started) {
            started = false;
            onStop();
        }
    }

    /** Starts afresh: a running collector is stopped and started again. */
    public void forceStart() {
        stop();
        start();
    }

    /** Stops and drops what was gathered and not reported yet. */
    public void forceStop() {
        stop();
        clear();
    }

    /** Returns whether the source could be started. */
    protected abstract boolean onStart();

    protected abstract void onStop();

    protected abstract void clear();

    static Context context() {
        return AmapContext.getContext();
    }

    static int batteryPercent() {
        BatteryManager battery = (BatteryManager) context().getSystemService(Context.BATTERY_SERVICE);
        // Gives 0 when the battery service is missing.
        return battery == null ? 0 : battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** A vector of the given tables, or 0 (nothing for the record) when there are none. */
    static int vector(FlatBufferBuilder builder, List<Integer> tables) {
        if (tables.isEmpty()) {
            return 0;
        }
        builder.startVector(4, tables.size(), 4);
        // FlatBuffers builds vectors back to front, so the offsets are added in reverse to keep
        // the list's order.
        for (int i = tables.size() - 1; i >= 0; i--) {
            builder.addOffset(tables.get(i));
        }
        return builder.endVector();
    }
}
