// Stand-in for the SCTX SDK's navigation engine: a plain walking navigator. A route is a straight
// walk from the device's last known location (Android's location manager) to the target, with a
// point every 20 m. Navigating, it follows the device's GPS fixes: location, remaining distance,
// spoken text on start and arrival within 10 m of the end. A walk over 100 km is refused. Listeners are called on the main thread.
package com.amap.sctx.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.sctx.driver.overlay.CustomOverlayScene;
import com.amap.sctx.service.interfaces.IAMapNaviService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class WalkNaviEngine implements IAMapNaviService, LocationListener {
    static final int CALC_TYPE_WALK = 3;
    static final int ERROR_NO_LOCATION = 6, ERROR_TOO_FAR = 19;
    static final float MAX_WALK_METRES = 100000f;
    static final float STEP_METRES = 20f, ARRIVE_METRES = 10f, WALK_SPEED = 1.2f;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final List<CustomOverlayScene> scenes = new ArrayList<>();
    private Context context;
    private AMapNaviPath path;
    private int routeId;
    private boolean navigating;

    void attach(Context context) {
        stopNavi();
        this.context = context;
    }

    @Override
    public void addCustomOverlayScene(CustomOverlayScene scene) {
        scenes.add(scene);
    }

    @Override
    public void removeCustomOverlayScene(CustomOverlayScene scene) {
        scenes.remove(scene);
    }

    @Override
    public List<CustomOverlayScene> getCustomOverlayScenes() {
        return new ArrayList<>(scenes);
    }

    @Override
    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean calculateWalkRoute(NaviLatLng to) {
        stopNavi();
        Location here = lastKnownLocation();
        if (here == null || to == null) {
            return fail(ERROR_NO_LOCATION, "no current location");
        }
        NaviLatLng from = new NaviLatLng(here.getLatitude(), here.getLongitude());
        if (NaviLatLng.distance(from, to) > MAX_WALK_METRES) {
            return fail(ERROR_TOO_FAR, "walking route longer than 100 km");
        }
        int steps = Math.max(1, (int) Math.ceil(NaviLatLng.distance(from, to) / STEP_METRES));
        List<NaviLatLng> coords = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            double f = (double) i / steps;
            coords.add(new NaviLatLng(from.getLatitude() + (to.getLatitude() - from.getLatitude()) * f,
                    from.getLongitude() + (to.getLongitude() - from.getLongitude()) * f));
        }
        path = new AMapNaviPath(coords);
        AMapCalcRouteResult success = new AMapCalcRouteResult(CALC_TYPE_WALK, 0, "", new int[]{++routeId});
        main.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteSuccess(success);
            }
        });
        return true;
    }

    private boolean fail(int code, String detail) {
        AMapCalcRouteResult failure = new AMapCalcRouteResult(CALC_TYPE_WALK, code, detail, null);
        main.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteFailure(failure);
            }
        });
        return false;
    }

    @Override
    public AMapNaviPath getNaviPath() {
        return path;
    }

    @Override
    public boolean startNavi(int type) {
        if (path == null || navigating) {
            return path != null;
        }
        navigating = true;
        LocationManager manager = locationManager();
        if (manager != null) {
            try {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // no GPS: the navigation stays at its start
            }
        }
        int length = path.getAllLength();
        main.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onStartNavi(type);
                listener.onGetNavigationText("Walk " + length + " metres to the destination");
            }
        });
        return true;
    }

    @Override
    public void stopNavi() {
        navigating = false;
        LocationManager manager = locationManager();
        if (manager != null) {
            manager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!navigating || path == null) {
            return;
        }
        NaviLatLng here = new NaviLatLng(location.getLatitude(), location.getLongitude());
        int left = Math.round(NaviLatLng.distance(here, path.getEndPoint()));
        AMapNaviLocation naviLocation = new AMapNaviLocation(here, location.getBearing());
        NaviInfo info = new NaviInfo(left, Math.round(left / WALK_SPEED), here);
        for (AMapNaviListener listener : listeners) {
            listener.onLocationChange(naviLocation);
            listener.onNaviInfoUpdate(info);
        }
        if (left <= ARRIVE_METRES) {
            stopNavi();
            for (AMapNaviListener listener : listeners) {
                listener.onGetNavigationText("You have arrived");
                listener.onArriveDestination();
            }
        }
    }

    private LocationManager locationManager() {
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location lastKnownLocation() {
        LocationManager manager = locationManager();
        if (manager == null) {
            return null;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }
}
