/*
 * A SensorCollector set up on the given looper for the gyroscope sensor type.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

public class GyroCollector extends SensorCollector {
    public GyroCollector(AmapLooper looper, CollectConfig config) {
        super(looper, Sensor.TYPE_GYROSCOPE);
    }
}
