package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

/** Gathers GPS fixes; each is written as a LocationDataTable (lng/lat in millionths of a degree, accuracy in metres). */
public class GpsCollector extends CollectorBase implements LocationListener {
    private final List<Location> fixes = new ArrayList<>();

    public GpsCollector(AmapLooper looper, CollectConfig config) {
        super(looper);
    }

    private LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected boolean onStart() {
        try {
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0f, this, handler.getLooper());
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    protected void onStop() {
        locationManager().removeUpdates(this);
    }

    @Override
    protected synchronized void clear() {
        fixes.clear();
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        fixes.add(location);
    }

    public synchronized int serialize(FlatBufferBuilder builder) {
        List<Integer> tables = new ArrayList<>();
        for (Location fix : fixes) {
            tables.add(LocationDataTable.createTable(builder, (byte) 0, (byte) 0, (int) Math.round(fix.getLongitude() * 1e6),
                    (int) Math.round(fix.getLatitude() * 1e6), Math.round(fix.getAccuracy()), 0, 0, 0, 0, 0, 0));
        }
        fixes.clear();
        return vector(builder, tables);
    }
}
