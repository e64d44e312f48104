/*
 * Reads the step-counter sensor by passing its type to SensorCollector on the given looper.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

public class StepCollector extends SensorCollector {
    public StepCollector(AmapLooper looper, CollectConfig config) {
        super(looper, Sensor.TYPE_STEP_COUNTER);
    }
}
