package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/** The device location from Android's location manager (GPS, else network). */
public class LocationServiceImpl implements LocationService, LocationListener {
    private final LocationManager locationManager;
    private boolean started;
    private Location lastLocation;

    public LocationServiceImpl(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public synchronized void startLocation() {
        if (started || locationManager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
                }
            }
            started = true;
        } catch (SecurityException e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public synchronized void stopLocation() {
        if (started) {
            locationManager.removeUpdates(this);
            started = false;
        }
    }

    @Override
    public void release() {
        stopLocation();
        lastLocation = null;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public Location getLastLocation(boolean fallBack) {
        Location location = lastLocation;
        if (location != null || !fallBack || locationManager == null) {
            return location;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            ErrorReporter.report(e);
        }
        return null;
    }
}
