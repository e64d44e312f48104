/*
 * Starts the map module in two phases. start initialises AmapContext, registers the map context,
 * the location service and the overlay services with ServiceLocator, and starts gathering.
 * onStarted later builds the map view and registers the JS modules. onStarted uses mapContext, so
 * start must run first.
 */
package unnamed;

import android.content.Context;

import com.amap.location.support.AmapContext;
import com.autonavi.minimap.ajx3.Ajx;

/** The map module: the map, the device location and gathering. */
public class MapModule implements ModuleLoader.Module {
    private MapContextImpl mapContext;

    @Override
    public void start(Context context) {
        AmapContext.init(context);
        mapContext = new MapContextImpl();
        ServiceLocator.register(MapContext.class, mapContext);
        LocationServiceImpl location = new LocationServiceImpl(context);
        ServiceLocator.register(LocationService.class, location);
        // One LocationServiceImpl instance serves both lookups, so they share state.
        ServiceLocator.register(AdcodeProvider.class, location);
        MapOverlayRegistrar.registerServices();
        new GatherStarter().start(context);
    }

    /** Started by the module manager: the map view is made on the application. */
    @Override
    public void onStarted(Context context) {
        mapContext.createMap(context);
        MapOverlayController.getInstance();
        // The native modules pages call, by the module names chosen here.
        Ajx.getInstance().registerModule("map", MapBridge.getInstance());
        Ajx.getInstance().registerModule("mapOverlay", MapOverlayController.getInstance());
        Ajx.getInstance().registerModule("walkNavi", WalkNaviController.getInstance());
    }
}
