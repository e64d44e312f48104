/*
 * Collects one sensor type's readings between start and stop and turns them into FlatBuffers
 * records. Registration, and delivery on the CollectorBase handler, happen in onStart;
 * onSensorChanged appends samples. serialize writes all buffered samples as TimedRecordTable
 * entries and empties the buffer. The sample list is shared between the sensor callback and the
 * serializing thread, and every method that touches it is synchronized on this object.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers one sensor's readings; each is written as a TimedRecordTable with its first three values
 * in thousandths (x, y, z) and the battery level.
 */
public class SensorCollector extends CollectorBase implements SensorEventListener {
    private final int sensorType;
    /**
     * Guarded by this object's lock: filled by onSensorChanged and drained by serialize and clear.
     */
    private final List<TimedTriple<Float, Float, Float>> samples = new ArrayList<>();

    public SensorCollector(AmapLooper looper, int sensorType) {
        super(looper);
        this.sensorType = sensorType;
    }

    private SensorManager sensorManager() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected boolean onStart() {
        Sensor sensor = sensorManager().getDefaultSensor(sensorType);
        // Returns false when the device has no sensor of this type or registration fails. Events
        // arrive on the handler passed in, not on the caller's thread.
        return sensor != null && sensorManager().registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
    }

    @Override
    protected void onStop() {
        sensorManager().unregisterListener(this);
    }

    @Override
    protected synchronized void clear() {
        samples.clear();
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        TimedTriple<Float, Float, Float> sample = new TimedTriple<>();
        float[] values = event.values;
        sample.first = values[0];
        // Sensors with fewer than three values, a light sensor for example, get 0 for the missing
        // axes.
        sample.second = values.length > 1 ? values[1] : 0f;
        sample.third = values.length > 2 ? values[2] : 0f;
        samples.add(sample);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public synchronized int serialize(FlatBufferBuilder builder) {
        // The battery level is read once per batch and shared by every record in it; it is skipped
        // for an empty batch.
        int power = samples.isEmpty() ? 0 : batteryPercent();
        List<Integer> tables = new ArrayList<>();
        for (TimedTriple<Float, Float, Float> s : samples) {
            // Each axis is scaled by 1000 and rounded to an int, so 9.81 becomes 9810 and -0.0004
            // becomes 0. The last three fields are written as zero.
            tables.add(TimedRecordTable.createTable(builder, s.elapsedRealtimeMillis, s.createdAtMillis, power,
                    Math.round(s.first * 1000), Math.round(s.second * 1000), Math.round(s.third * 1000), 0, 0, 0));
        }
        // Cleared inside the same lock, so each sample is serialized only once and none added
        // meanwhile is lost.
        samples.clear();
        // Returns the builder offset of the vector that CollectorBase builds from the table
        // offsets.
        return vector(builder, tables);
    }
}
