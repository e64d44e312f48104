/*
 * Collects rotation-vector sensor readings through the shared SensorCollector logic.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

public class CompassCollector extends SensorCollector {
    public CompassCollector(AmapLooper looper, CollectConfig config) {
        super(looper, Sensor.TYPE_ROTATION_VECTOR);
    }
}
