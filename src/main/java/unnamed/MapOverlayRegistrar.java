/*
 * Registers MapOverlayImpl under two interfaces, ActionDispatcher and OverlayService, with
 * identical name and settings.
 */
package unnamed;

public class MapOverlayRegistrar {

    public static void registerServices() {
        ServiceRegistry.register(ActionDispatcher.class, "MapOverlayServiceImpl", MapOverlayImpl.class, 2800, true);
        ServiceRegistry.register(OverlayService.class, "MapOverlayServiceImpl", MapOverlayImpl.class, 2800, true);
    }
}
