/*
 * Sensor collector fixed to the orientation sensor type and run on the given looper.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

public class OrientationCollector extends SensorCollector {
    public OrientationCollector(AmapLooper looper, CollectConfig config) {
        super(looper, Sensor.TYPE_ORIENTATION);
    }
}
