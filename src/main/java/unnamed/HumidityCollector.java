/*
 * A SensorCollector set up on the given looper for the relative-humidity sensor type.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

public class HumidityCollector extends SensorCollector {
    public HumidityCollector(AmapLooper looper, CollectConfig config) {
        super(looper, Sensor.TYPE_RELATIVE_HUMIDITY);
    }
}
