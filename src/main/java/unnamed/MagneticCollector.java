package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

public class MagneticCollector extends SensorCollector {
    public MagneticCollector(AmapLooper looper, CollectConfig config) {
        super(looper, Sensor.TYPE_MAGNETIC_FIELD);
    }
}
