package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

public class ProximityCollector extends SensorCollector {
    public ProximityCollector(AmapLooper looper, CollectConfig config) {
        super(looper, Sensor.TYPE_PROXIMITY);
    }
}
