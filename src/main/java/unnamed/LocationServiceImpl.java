package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/** The device location from Android's location manager (GPS, else network). */
public class LocationServiceImpl implements LocationService, AdcodeProvider, LocationListener {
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
    public Location getLastLocation(boolean allowCached) {
        Location location = lastLocation;
        if (location == null && allowCached && locationManager != null) {
            try {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException e) {
                ErrorReporter.report(e);
            }
        }
        return location;
    }

    /** The map stand-in works in the device's own coordinates, so the fix is already in them. */
    @Override
    public Location convertLocation(Location location) {
        return location;
    }

    @Override
    public int getSatelliteCount() {
        Location location = lastLocation;
        return location == null || location.getExtras() == null ? 0 : location.getExtras().getInt("satellites", 0);
    }

    @Override
    public String getAdCode() {
        Location location = lastLocation;
        String adcode = location == null || location.getExtras() == null ? null : location.getExtras().getString("adcode");
        return adcode == null ? "" : adcode;
    }

    @Override
    public String getAdcode() {
        return getAdCode();
    }
}
