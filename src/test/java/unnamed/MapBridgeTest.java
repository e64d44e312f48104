package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MapBridgeTest {
    private final List<String> events = new ArrayList<>();
    private MapBridge bridge;
    private AMap map;

    @Before
    public void startApp() {
        bridge = MapBridge.getInstance();
        bridge.mapView = null;
        bridge.resetListeners();
        map = ServiceLocator.get(MapContext.class).getMap();
        assertSame(map, bridge.getAMap());
    }

    private void listen(String... names) {
        for (String name : names) {
            JsFunctionCallback callback = args -> events.add(args[0].toString());
            bridge.addListener(name, callback);
            bridge.addListener(name, callback);
        }
    }

    private JSONObject params(int index) throws Exception {
        return new JSONObject(events.get(index)).getJSONObject("params");
    }

    @Test
    public void mapInputReachesTheJsListenersAsEventJson() throws Exception {
        listen("onMapClick", "onPoiClick", "onPointOverlayClick", "onLongPress", "onSingleTapUp");
        map.performClick(new LatLng(30.5, 114.3));
        map.performPoiClick(new Poi("Station", new LatLng(30.6, 114.2), "B01"));
        map.performPoiClick(null);
        Marker marker = map.addMarker(new com.amap.api.maps.model.MarkerOptions().position(map.getCameraPosition().target));
        java.util.Map<String, Object> object = new java.util.HashMap<>();
        object.put("handle", "h7");
        marker.setObject(object);
        assertTrue(map.performMarkerClick(marker));
        map.performLongPress(3, 4);
        map.performSingleTap(5, 6);

        assertEquals(114.3, params(0).getDouble("lon"), 0);
        assertEquals("Station", params(1).getString("name"));
        assertEquals("B01", params(1).getString("id"));
        assertEquals("", params(2).getString("name"));
        assertEquals("h7", params(3).getString("handle"));
        assertEquals(0, params(3).getInt("x"));
        assertSame(object, ((MapOverlayImpl) ServiceLocator.get(ActionDispatcher.class)).getLastMarkerObject());
        assertEquals("onLongPress", new JSONObject(events.get(4)).getString("eventName"));
        assertEquals(6, params(5).getInt("y"));
        assertEquals(6, events.size());
    }

    @Test
    public void cameraMovesByTheUserAreReportedAndEngineMovesAreNot() throws Exception {
        listen("onEngineActionGesture", "onMapAnimationFinished", "onMapLevelChange", "onMapLevelAndDragChange");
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
        map.performCameraFinish();
        bridge.moveCameraTo(116.4, 39.9);
        assertEquals(new LatLng(39.9, 116.4), map.getCameraPosition().target);
        bridge.moveCenter(22.5, 114.1);
        assertEquals(new LatLng(22.5, 114.1), map.getCameraPosition().target);
        assertTrue(events.isEmpty());

        Location fix = new Location("gps");
        fix.setLatitude(30.1);
        fix.setLongitude(120.2);
        ((LocationServiceImpl) ServiceLocator.get(LocationService.class)).onLocationChanged(fix);
        bridge.setZoomLevel(15);
        assertEquals(new LatLng(30.1, 120.2), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void overlayCallsReachTheManager() throws Exception {
        int line = bridge.getEngineByName("{\"points\":[{\"latitude\":30,\"longitude\":120},{\"latitude\":31,\"longitude\":121}]}");
        assertEquals(1, map.getPolylines().size());
        bridge.setCustomStyle("{\"marginLeft\":0,\"marginTop\":0}");
        assertEquals(new LatLng(31, 121), map.getLastCameraUpdate().bounds.northeast);
        bridge.setDoubleOverlay(line, 17);
        map.performCameraFinish();
        assertFalse(map.getPolylines().get(0).isVisible());
        bridge.showOverlay(line);
        assertTrue(map.getPolylines().isEmpty());

        int point = bridge.getEngineByKey("{\"latitude\":30,\"longitude\":120,\"value\":2}");
        int group = bridge.getEngineByNameMap("{\"views\":[{\"data\":\"a\"}]}");
        bridge.setEngineInt(group, point);
        assertEquals(1, bridge.getOverlayIntValue(group));
        bridge.setOverlayPoint(point, 30.5, 120.5);
        assertEquals(30.5, (Double) bridge.getOverlayValues(point)[0], 0);
        bridge.setOverlayDouble(point, 7.5);
        assertEquals(7.5, bridge.getOverlayDoubleValue(point), 0);
        assertSame(bridge.getOverlayView(group), bridge.engine.findLayer(group));
        bridge.removeOverlay(group);
        assertEquals(-1, bridge.getOverlayIntValue(group));
        assertEquals(-1, bridge.getOverlayDoubleValue(point), 0);

        bridge.setOverlayFile("{\"weight_data\":[{\"latitude\":30,\"longitude\":120,\"count\":3},"
                + "{\"latitude\":30.0001,\"longitude\":120.0001,\"count\":4}],\"colors\":[\"#00ff00\",\"#ff0000\"]}");
        assertEquals("{\"count\":7}", bridge.getEngineString("{\"latitude\":30,\"longitude\":120}"));
        bridge.setOverlayFile("{\"weight_data\":[]}");
        assertEquals(1, map.getHeatMapLayers().size());
        assertEquals("{\"count\":7}", bridge.getEngineString("{\"latitude\":30,\"longitude\":120}"));
        bridge.resetEngineState();
        assertEquals("{\"count\":0}", bridge.getEngineString("{\"latitude\":30,\"longitude\":120}"));

        String sheet = icon("sheet.png", 16);
        int grid = bridge.callNativeMethod(null, "{\"cells\":[{\"x\":0,\"y\":0,\"width\":16,\"height\":16},"
                + "{\"x\":0,\"y\":0,\"width\":4,\"height\":4}]}", 1, "", sheet);
        int gridPoint = bridge.getEngineByKey("{\"latitude\":30,\"longitude\":120,\"gridId\":" + grid + ",\"index\":1}");
        assertEquals(4, bridge.engine.points.get(gridPoint).getMarker().getIcon().getBitmap().getWidth());
        bridge.setOverlayLayer(grid);
        assertNull(bridge.engine.gridCache.get(grid));

        int heat = bridge.getEngineByStringMap("{\"latitude\":29,\"longitude\":119,\"points\":[{\"id\":90,\"latitude\":29,\"longitude\":119}]}");
        assertEquals(29.0, bridge.queryEngine(heat)[0]);
        assertNotNull(bridge.getOverlayView(90));

        IAMapNaviService navi = SCTXServiceManager.getService(IAMapNaviService.class);
        bridge.callMethod("{\"markers\":[{\"latitude\":30,\"longitude\":120}]}");
        assertEquals(1, navi.getCustomOverlayScenes().size());
        bridge.resetAnimations();
        assertTrue(navi.getCustomOverlayScenes().isEmpty());
        List<Object> js = new ArrayList<>();
        Ajx.getInstance().addEventListener("mapView", args -> js.add(args[0]));
        bridge.callMethod("{\"grid\":1}");
        assertEquals("ajx.addGridHeatmap", new JSONObject(js.get(0).toString()).getString("action"));
    }

    public static String icon(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void aTappedJsMarkerIsReportedAndSwapsToItsSelectedIcon() throws Exception {
        listen("markAnnotationViewTap");
        MapOverlayController controller = new MapOverlayController();
        String marker = "{\"id\":5,\"latitude\":30,\"longitude\":120,\"icon\":\"" + icon("n.png", 8)
                + "\",\"selectedIcon\":\"" + icon("s.png", 16) + "\"}";
        controller.handleUpdate(1, "{\"ids\":[" + marker + "]}", 1);
        Marker added = controller.markers.get(5);
        int normal = added.getIcon().getBitmap().getWidth();

        map.performMarkerClick(added);
        assertTrue(events.contains("{\"params\":{\"handle\":5},\"eventName\":\"markAnnotationViewTap\"}"));
        assertEquals(5, controller.selectedMarkerId);
        assertEquals(2 * normal, added.getIcon().getBitmap().getWidth());
        map.performMarkerClick(added);
        assertEquals(0, controller.selectedMarkerId);
        assertEquals(normal, added.getIcon().getBitmap().getWidth());
        controller.handleUpdate(1, "{\"ids\":[" + marker.replace("\"latitude\":30", "\"latitude\":31") + "]}", 2);
        assertEquals(31, added.getPosition().latitude, 0);

        controller.addHeatmap("{\"id\":3,\"points\":[{\"latitude\":30,\"longitude\":120,\"weight\":2}],\"colors\":[\"#ff0000\"],\"stops\":[1]}");
        assertEquals(1, map.getTileOverlays().size());
        controller.removeHeatmaps(null);
        assertTrue(map.getTileOverlays().isEmpty());
    }

    @Test
    public void aRouteUploadIsRetriedOnceAndItsOutcomeGoesToJs() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/open_sdk_route/navipath", exchange -> {
            requests.incrementAndGet();
            JSONObject route;
            try {
                route = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                route = new JSONObject();
            }
            byte[] body = ("{\"code\":1,\"orderId\":\"" + route.optString("orderId") + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(route.has("orderId") ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("app_env", Context.MODE_PRIVATE).edit()
                    .putString("server_host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            List<String> js = new ArrayList<>();
            Ajx.getInstance().addEventListener("sctxNavi", args -> js.add(args[0].toString()));
            NaviRouteManager manager = new NaviRouteManager(50, false);

            manager.uploadRoute(new JSONObject("{\"orderId\":\"o1\"}"));
            awaitMessages(js, 1);
            assertEquals("uploadRouteSuccess", new JSONObject(js.get(0)).getString("action"));
            assertEquals(1, requests.get());

            manager.uploadRoute(new JSONObject("{\"points\":[]}"));
            awaitMessages(js, 2);
            assertEquals(3, requests.get());
            assertTrue(js.get(1), js.get(1).startsWith("{") && js.get(1).contains("action=uploadRouteFail"));
            assertTrue(js.get(1).contains("routePath={\"points\":[]}"));
        } finally {
            server.stop(0);
        }
    }

    private static void awaitMessages(List<String> js, int count) throws InterruptedException {
        for (int i = 0; i < 3000 && js.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(count, js.size());
    }
}
