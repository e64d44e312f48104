package unnamed;

import android.content.Context;

import com.amap.location.support.AmapContext;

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
        ServiceLocator.register(AdcodeProvider.class, location);
        MapOverlayRegistrar.registerServices();
        new GatherStarter().start(context);
    }

    /** Started by the module manager: the map view is made on the application. */
    @Override
    public void onStarted(Context context) {
        mapContext.createMap(context);
        MapOverlayController.getInstance();
    }
}
