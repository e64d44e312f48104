/*
 * Drives the bridge between JS pages and the map. Pages call the "map" and "mapOverlay" modules
 * through Ajx.invokeModule, and map input flows back to JS listeners as JSON of the form
 * {"params":…,"eventName":…}. Before each test the singleton bridge is detached from any map and
 * its listeners reset, then the app is launched and its map taken. That way events come only from
 * this test's map. Listeners append each event's first argument, as a string, to events in arrival
 * order, and params(i) parses the params object of the i-th event.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.activity.AppStartTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapBridgeTest {
    /**
     * Filled by every registered listener, in the order the bridge delivers events.
     */
    private final List<String> events = new ArrayList<>();
    private MapBridge bridge;
    private AMap map;

    @Before
    public void startApp() {
        bridge = MapBridge.getInstance();
        // As in a new process: the bridge is bound to no map yet.
        bridge.mapView = null;
        bridge.resetListeners();
        map = AppStartTest.launch().getAMap();
    }

    /** A page's call of the map module. */
    @SuppressWarnings("unchecked")
    private static <T> T js(String method, Object... args) {
        // Runs a method of the map module as a page would. The cast is unchecked, so the caller
        // must ask for the type the method really returns.
        return (T) Ajx.getInstance().invokeModule("map", method, args);
    }

    private void listen(String... names) {
        for (String name : names) {
            // The same callback is registered twice under each name; the exact event counts below
            // show a repeat registration does not lead to double delivery.
            JsFunctionCallback callback = args -> events.add(args[0].toString());
            js("addListener", name, callback);
            js("addListener", name, callback);
        }
    }

    private JSONObject params(int index) throws Exception {
        return new JSONObject(events.get(index)).getJSONObject("params");
    }

    @Test
    public void mapInputReachesTheJsListenersAsEventJson() throws Exception {
        listen("onMapClick", "onPoiClick", "onPointOverlayClick", "onLongPress", "onSingleTapUp");
        // Each input gives one event, in this order: click 0, POI 1, null POI 2, marker 3, long
        // press 4, single tap 5.
        map.performClick(new LatLng(30.5, 114.3));
        map.performPoiClick(new Poi("Station", new LatLng(30.6, 114.2), "B01"));
        // A null POI is still reported, with an empty name.
        map.performPoiClick(null);
        Marker marker = map.addMarker(new com.amap.api.maps.model.MarkerOptions().position(map.getCameraPosition().target));
        java.util.Map<String, Object> object = new java.util.HashMap<>();
        object.put("handle", "h7");
        // A map object carrying a handle on a plain marker. Its handle is reported, and the
        // overlay implementation keeps this exact object as its last marker object.
        marker.setObject(object);
        // Returning true means the bridge consumed the click.
        assertTrue(map.performMarkerClick(marker));
        map.performLongPress(3, 4);
        map.performSingleTap(5, 6);

        assertEquals(114.3, params(0).getDouble("lon"), 0);
        assertEquals("Station", params(1).getString("name"));
        assertEquals("B01", params(1).getString("id"));
        assertEquals("", params(2).getString("name"));
        assertEquals("h7", params(3).getString("handle"));
        // The x parameter in the marker click event is 0.
        assertEquals(0, params(3).getInt("x"));
        assertSame(object, ((MapOverlayImpl) ServiceLocator.get(ActionDispatcher.class)).getLastMarkerObject());
        assertEquals("onLongPress", new JSONObject(events.get(4)).getString("eventName"));
        assertEquals(6, params(5).getInt("y"));
        assertEquals(6, events.size());

        // Points a page added are told apart by their ids; a marker that is no point has no handle.
        events.clear();
        // Each call adds a point and returns its id. That id is the handle reported when the
        // point's marker is clicked, so the two are told apart in either order.
        int first = js("getEngineByKey", "{\"latitude\":30,\"longitude\":120}");
        int second = js("getEngineByKey", "{\"latitude\":31,\"longitude\":121}");
        map.performMarkerClick(bridge.engine.points.get(second).getMarker());
        map.performMarkerClick(bridge.engine.points.get(first).getMarker());
        // A marker added straight on the map, not through a page, is reported without a handle.
        map.performMarkerClick(map.addMarker(new com.amap.api.maps.model.MarkerOptions().position(new LatLng(30, 120))));
        assertEquals(second, params(0).getInt("handle"));
        assertEquals(first, params(1).getInt("handle"));
        assertFalse(params(2).has("handle"));
    }

    @Test
    public void cameraMovesByTheUserAreReportedAndEngineMovesAreNot() throws Exception {
        listen("onEngineActionGesture", "onMapAnimationFinished", "onMapLevelChange", "onMapLevelAndDragChange");
        // One user camera move with zoom +2 yields five events: a gesture with type 3 and state 1,
        // a gesture with type 1 and state 3, an animation finish of type 4, a level change with
        // zoomIn 1, and a level-and-drag change of type 1 carrying the new longitude.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31, 121), map.getCameraPosition().zoom + 2));
        assertEquals(3, params(0).getInt("gestureType"));
        assertEquals(1, params(0).getInt("gestureState"));
        assertEquals(1, params(1).getInt("gestureType"));
        assertEquals(3, params(1).getInt("gestureState"));
        assertEquals(4, params(2).getInt("animationType"));
        assertEquals(1, params(3).getInt("zoomIn"));
        assertEquals(1, params(4).getInt("type"));
        assertEquals(121, params(4).getDouble("lon"), 0);

        events.clear();
        // Camera moves made by the engine emit nothing, and neither does a bare camera finish.
        // Note the argument order: moveCameraTo takes longitude then latitude, moveCenter latitude
        // then longitude.
        map.performCameraFinish();
        js("moveCameraTo", 116.4, 39.9);
        assertEquals(new LatLng(39.9, 116.4), map.getCameraPosition().target);
        js("moveCenter", 22.5, 114.1);
        assertEquals(new LatLng(22.5, 114.1), map.getCameraPosition().target);
        assertTrue(events.isEmpty());

        Location fix = new Location("gps");
        fix.setLatitude(30.1);
        fix.setLongitude(120.2);
        ((LocationServiceImpl) ServiceLocator.get(LocationService.class)).onLocationChanged(fix);
        js("setZoomLevel", 15);
        assertEquals(new LatLng(30.1, 120.2), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void overlayCallsReachTheManager() throws Exception {
        // A line definition with two points draws one polyline and returns its id.
        int line = js("getEngineByName", "{\"points\":[{\"latitude\":30,\"longitude\":120},{\"latitude\":31,\"longitude\":121}]}");
        assertEquals(1, map.getPolylines().size());
        // The custom style fits the camera to the line's bounds, whose north-east corner is the
        // 31,121 point.
        js("setCustomStyle", "{\"marginLeft\":0,\"marginTop\":0}");
        assertEquals(new LatLng(31, 121), map.getLastCameraUpdate().bounds.northeast);
        // After 17 is set and the camera finishes moving, the line is hidden; showOverlay with the
        // same id then leaves no polyline on the map.
        js("setDoubleOverlay", line, 17);
        map.performCameraFinish();
        assertFalse(map.getPolylines().get(0).isVisible());
        js("showOverlay", line);
        assertTrue(map.getPolylines().isEmpty());

        int point = js("getEngineByKey", "{\"latitude\":30,\"longitude\":120,\"value\":2}");
        int group = js("getEngineByNameMap", "{\"views\":[{\"data\":\"a\"}]}");
        // Linking the point into the group makes the group's int value 1.
        js("setEngineInt", group, point);
        assertEquals(1, (int) js("getOverlayIntValue", group));
        js("setOverlayPoint", point, 30.5, 120.5);
        // The first value returned for a point is its latitude, updated by setOverlayPoint.
        assertEquals(30.5, (Double) MapBridgeTest.<Object[]>js("getOverlayValues", point)[0], 0);
        js("setOverlayDouble", point, 7.5);
        assertEquals(7.5, (double) js("getOverlayDoubleValue", point), 0);
        // The view a page gets is the very layer object the engine keeps.
        assertSame(js("getOverlayView", group), bridge.engine.findLayer(group));
        js("removeOverlay", group);
        // Removing the group also clears its point, so both the int and the double lookups fall
        // back to -1.
        assertEquals(-1, (int) js("getOverlayIntValue", group));
        assertEquals(-1, (double) js("getOverlayDoubleValue", point), 0);

        // The two weights lie close together and count toward the key point: 3 + 4 = 7.
        js("setOverlayFile", "{\"weight_data\":[{\"latitude\":30,\"longitude\":120,\"count\":3},"
                + "{\"latitude\":30.0001,\"longitude\":120.0001,\"count\":4}],\"colors\":[\"#00ff00\",\"#ff0000\"]}");
        assertEquals("{\"count\":7}", js("getEngineString", "{\"latitude\":30,\"longitude\":120}"));
        // Empty weight data changes nothing: one heat layer remains and the count stays 7. Only
        // resetEngineState brings the count to 0.
        js("setOverlayFile", "{\"weight_data\":[]}");
        assertEquals(1, map.getHeatMapLayers().size());
        assertEquals("{\"count\":7}", js("getEngineString", "{\"latitude\":30,\"longitude\":120}"));
        js("resetEngineState");
        assertEquals("{\"count\":0}", js("getEngineString", "{\"latitude\":30,\"longitude\":120}"));

        String sheet = icon("sheet.png", 16);
        // Defines a grid over the 16px sheet with two cells. A point with index 1 gets the 4x4
        // cell as its icon.
        int grid = js("callNativeMethod", null, "{\"cells\":[{\"x\":0,\"y\":0,\"width\":16,\"height\":16},"
                + "{\"x\":0,\"y\":0,\"width\":4,\"height\":4}]}", 1, "", sheet);
        int gridPoint = js("getEngineByKey", "{\"latitude\":30,\"longitude\":120,\"gridId\":" + grid + ",\"index\":1}");
        assertEquals(4, bridge.engine.points.get(gridPoint).getMarker().getIcon().getBitmap().getWidth());
        // Drops the grid's cached cells.
        js("setOverlayLayer", grid);
        assertNull(bridge.engine.gridCache.get(grid));
        Marker gridMarker = bridge.engine.points.get(gridPoint).getMarker();
        // Removing by point id takes its marker off the map.
        js("removeOverlayById", gridPoint);
        assertFalse(map.getMapScreenMarkers().contains(gridMarker));

        // Builds a heat overlay with one inner point, id 90. The query returns its latitude first,
        // and the inner point can be looked up by its own id.
        int heat = js("getEngineByStringMap", "{\"latitude\":29,\"longitude\":119,\"points\":[{\"id\":90,\"latitude\":29,\"longitude\":119}]}");
        assertEquals(29.0, MapBridgeTest.<Object[]>js("queryEngine", heat)[0]);
        assertNotNull(js("getOverlayView", 90));
        js("getEngineByKey", "{\"latitude\":31,\"longitude\":121}");
        // resetListeners clears every marker from the map, including the one added just before.
        js("resetListeners");
        assertTrue(map.getMapScreenMarkers().isEmpty());

        IAMapNaviService navi = SCTXServiceManager.getService(IAMapNaviService.class);
        // A markers payload becomes one custom scene in the navigation service, and
        // resetAnimations removes it again.
        js("callMethod", "{\"markers\":[{\"latitude\":30,\"longitude\":120}]}");
        assertEquals(1, navi.getCustomOverlayScenes().size());
        js("resetAnimations");
        assertTrue(navi.getCustomOverlayScenes().isEmpty());
        List<Object> sent = new ArrayList<>();
        Ajx.getInstance().addEventListener("mapView", args -> sent.add(args[0]));
        // A grid payload is not drawn here; it goes to mapView listeners as a JSON event whose
        // action is ajx.addGridHeatmap.
        js("callMethod", "{\"grid\":1}");
        assertEquals("ajx.addGridHeatmap", new JSONObject(sent.get(0).toString()).getString("action"));
    }

    /**
     * Writes a blank square PNG to the cache directory and returns it as a file URI. A repeated
     * name overwrites the old file.
     */
    public static String icon(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Overlay payload for marker id 5, with an 8px normal icon and a 16px selected one, so the
     * icon's width shows which is displayed.
     */
    private static String marker(int latitude) throws Exception {
        return "{\"ids\":[{\"id\":5,\"latitude\":" + latitude + ",\"longitude\":120,\"icon\":\"" + icon("n.png", 8)
                + "\",\"selectedIcon\":\"" + icon("s.png", 16) + "\"}]}";
    }

    @Test
    public void pagesDrawSelectAndMoveMarkersAndHeatmapsThroughTheOverlayModule() throws Exception {
        Ajx ajx = Ajx.getInstance();
        MapOverlayController controller = MapOverlayController.getInstance();
        // The last argument is 1 here and 2 below. The second update with the same id moves the
        // existing marker to latitude 31 instead of adding another one.
        ajx.invokeModule("mapOverlay", "handleUpdate", 1, marker(30), 1);
        Marker added = controller.markers.get(5);
        assertTrue(map.getMapScreenMarkers().contains(added));
        ajx.invokeModule("mapOverlay", "onMarkerSelectionChanged", "{\"id\":5,\"selectedState\":true}");
        // Selection swaps in the 16px icon.
        assertEquals(16, added.getIcon().getBitmap().getWidth());
        ajx.invokeModule("mapOverlay", "handleUpdate", 1, marker(31), 2);
        assertEquals(31, added.getPosition().latitude, 0);

        ajx.invokeModule("mapOverlay", "addHeatmap", "{\"id\":3,\"points\":[{\"latitude\":30,\"longitude\":120,\"weight\":2}],"
                + "\"colors\":[\"#ff0000\"],\"stops\":[1]}");
        assertEquals(1, map.getTileOverlays().size());
        // A null argument removes all heat maps, which leaves no tile overlays.
        ajx.invokeModule("mapOverlay", "removeHeatmaps", (Object) null);
        assertTrue(map.getTileOverlays().isEmpty());
    }

    /** The controller is made as the map module makes it at start (the app's one was made with an earlier test's map). */
    @Test
    public void aTappedJsMarkerIsReportedAndSwapsToItsSelectedIcon() throws Exception {
        listen("markAnnotationViewTap");
        // A new controller registers its click handling on this test's map, as the map module does
        // at start.
        MapOverlayController controller = new MapOverlayController();
        controller.handleUpdate(1, marker(30), 1);
        Marker added = controller.markers.get(5);
        // The first tap reports handle 5, selects the marker and shows the 16px icon. A second tap
        // on the same marker clears the selection to 0 and restores the 8px icon.
        map.performMarkerClick(added);
        assertTrue(events.contains("{\"params\":{\"handle\":5},\"eventName\":\"markAnnotationViewTap\"}"));
        assertEquals(5, controller.selectedMarkerId);
        assertEquals(16, added.getIcon().getBitmap().getWidth());
        map.performMarkerClick(added);
        assertEquals(0, controller.selectedMarkerId);
        assertEquals(8, added.getIcon().getBitmap().getWidth());
    }
}
