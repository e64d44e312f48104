// Stand-in for the location framework's context (com.amap.location.support.AmapContext): the
// platform clocks, handlers on a given looper and passive location fixes, over Android.
package com.amap.location.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.gnss.AmapLocationListener;

import java.util.HashMap;
import java.util.Map;

public class AmapContext {
    private static Context context;
    private static final PlatformStatus PLATFORM_STATUS = new PlatformStatus();
    private static final HandlerThreadManager HANDLER_THREAD_MANAGER = new HandlerThreadManager();
    private static final SignalManager SIGNAL_MANAGER = new SignalManager();

    /** The host app hands the framework its application context at start. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static PlatformStatus getPlatformStatus() {
        return PLATFORM_STATUS;
    }

    public static HandlerThreadManager getHandlerThreadManager() {
        return HANDLER_THREAD_MANAGER;
    }

    public static SignalManager getSignalManager() {
        return SIGNAL_MANAGER;
    }

    public static class PlatformStatus {
        public long getCurrentTimeMillis() {
            return System.currentTimeMillis();
        }

        public long getElapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }
    }

    public static class HandlerThreadManager {
        public AmapHandler createHandler(AmapLooper looper, Object callback) {
            return new AmapHandler(looper);
        }
    }

    public static class SignalManager {
        private final Gnss gnss = new Gnss();

        public Gnss getGnss() {
            return gnss;
        }
    }

    /** Passive fixes: every fix any app asks the system for, delivered on the caller's looper. */
    public static class Gnss {
        private final Map<AmapLocationListener, LocationListener> listeners = new HashMap<>();

        @SuppressLint("MissingPermission")
        public synchronized void requestPassiveUpdates(AmapLocationListener listener, AmapLooper looper) {
            if (context == null || listeners.containsKey(listener)) {
                return;
            }
            LocationListener systemListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(new AmapLocation(location));
                }

                @Override
                public void onProviderEnabled(String provider) {
                    listener.onProviderEnabled(provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    listener.onProviderDisabled(provider);
                }
            };
            locationManager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0f, systemListener, looper.getLooper());
            listeners.put(listener, systemListener);
        }

        public synchronized void removePassiveUpdates(AmapLocationListener listener) {
            LocationListener systemListener = listeners.remove(listener);
            if (systemListener != null) {
                locationManager().removeUpdates(systemListener);
            }
        }

        private static LocationManager locationManager() {
            return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
