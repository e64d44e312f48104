/*
 * A SensorCollector for the accelerometer; the looper and the sensor type go to the base class.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

public class AccelCollector extends SensorCollector {
    public AccelCollector(AmapLooper looper, CollectConfig config) {
        super(looper, Sensor.TYPE_ACCELEROMETER);
    }
}
