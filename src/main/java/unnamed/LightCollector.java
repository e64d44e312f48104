package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

public class LightCollector extends SensorCollector {
    public LightCollector(AmapLooper looper, CollectConfig config) {
        super(looper, Sensor.TYPE_LIGHT);
    }
}
