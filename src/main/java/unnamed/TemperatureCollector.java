/*
 * Reads the ambient-temperature sensor by passing its type to SensorCollector on the given looper.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

public class TemperatureCollector extends SensorCollector {
    public TemperatureCollector(AmapLooper looper, CollectConfig config) {
        super(looper, Sensor.TYPE_AMBIENT_TEMPERATURE);
    }
}
