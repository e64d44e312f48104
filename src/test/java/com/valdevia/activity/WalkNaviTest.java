/*
 * Drives the walking-navigation module through the same script entry points a page uses, and
 * checks what reaches the map, the page's callback and the "walkNavi" event listener. Before each
 * test, start reuses the launched main screen's map, fakes a GPS last-known fix, records each
 * event's action name and resets the shared controller. startWalk invokes the module with a JSON
 * config and a callback that collects every message it is sent. The tests cover a full walk from
 * route to arrival and destroy, uploading each computed route to a local HTTP server with one
 * retry, the failing cases, and the view holder that wraps the map view.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.MapBridgeTest;
import unnamed.MapContext;
import unnamed.NaviViewHolder;
import unnamed.ServiceLocator;
import unnamed.WalkNaviController;

@RunWith(RobolectricTestRunner.class)
public class WalkNaviTest {
    /**
     * Every JSON message the startWalk callback receives, in arrival order; lastType reads the
     * newest one.
     */
    private final List<JSONObject> messages = new ArrayList<>();
    /**
     * The "action" field of each walkNavi event, appended by the listener registered in start and
     * cleared before every test.
     */
    private final List<String> actions = new ArrayList<>();
    private ShadowLocationManager gps;
    private AMap map;
    private WalkNaviController walk;

    /**
     * A GPS-provider fix at the given position, stamped with the current wall-clock time.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * The walk config always has order id "w1" and a start marker at 30.001,120.001 whose icon
     * comes from MapBridgeTest.icon at size 10, which the first test reads back as the marker
     * bitmap's width. startType is inserted unescaped between quotes, and the end marker's
     * latitude varies per test.
     */
    private static String config(String startType, double endLat) throws Exception {
        return "{\"orderId\":\"w1\",\"startType\":\"" + startType + "\",\"walkIcon\":\"file:///none.png\","
                + "\"startMarker\":{\"lat\":30.001,\"lng\":120.001,\"iconRes\":\"" + MapBridgeTest.icon("start.png", 10) + "\"},"
                + "\"endMarker\":{\"lat\":" + endLat + ",\"lng\":120.002},"
                + "\"cameraPadding\":{\"left\":1,\"top\":2,\"right\":3,\"bottom\":4}}";
    }

    @Before
    public void start() {
        // The map belongs to the main screen and is shared by every test, so clear removes
        // overlays left by an earlier one.
        map = AppStartTest.launch().getAMap();
        map.clear();
        gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The route is calculated from this fix, just south-west of the start marker; one failing
        // case sets it to null instead.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30, 120));
        // A message that is not JSON or has no "action" fails the test from inside the listener
        // rather than being skipped.
        Ajx.getInstance().addEventListener("walkNavi", args -> {
            try {
                return actions.add(new JSONObject(args[0].toString()).getString("action"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The controller is a singleton, so destroy removes any walk from an earlier test; actions
        // are cleared after it so that events raised by destroy itself are not counted.
        walk = WalkNaviController.getInstance();
        walk.destroy();
        actions.clear();
    }

    /** A page's call of the walk module. */
    private static void js(String method, Object... args) {
        Ajx.getInstance().invokeModule("walkNavi", method, args);
    }

    private void startWalk(String config) {
        // Each message is parsed as JSON as it arrives; the callback's null return carries
        // nothing.
        js("startWalk", config, (JsFunctionCallback) args -> {
            try {
                messages.add(new JSONObject(args[0].toString()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return null;
        });
        // Runs whatever the module posted to the main thread, so the route result and its messages
        // are in place before startWalk returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int lastType() throws Exception {
        return messages.get(messages.size() - 1).getInt("type");
    }

    @Test
    public void aWalkIsCalculatedDrawnNavigatedToArrivalAndDestroyed() throws Exception {
        // A successful route sends type 4 with the order id, raises onCalculateRouteSuccess, draws
        // one line that ends at the start marker and puts three markers on screen; the camera
        // takes top and right padding from the config.
        startWalk(config("", 30.004));
        assertEquals(4, messages.get(0).getInt("type"));
        assertEquals("w1", messages.get(0).getString("orderId"));
        assertEquals("onCalculateRouteSuccess", actions.get(0));
        assertEquals(1, map.getPolylines().size());
        assertEquals(new com.amap.api.maps.model.LatLng(30.001, 120.001),
                map.getPolylines().get(0).getPoints().get(map.getPolylines().get(0).getPoints().size() - 1));
        assertEquals(3, map.getMapScreenMarkers().size());
        assertEquals(10, walk.startMarker.getIcon().getBitmap().getWidth());
        assertEquals(2, map.getLastCameraUpdate().paddingTop);
        assertEquals(3, map.getLastCameraUpdate().paddingRight);

        List<Object> observed = new ArrayList<>();
        // The observer gets every navigation update; the first one after a fix must be a NaviInfo.
        walk.registerObserver((o, info) -> observed.add(info));
        js("startNavi");
        assertTrue(walk.isNaviStarted());
        assertEquals(9, lastType());
        // A touch on the map sends isWalkOperating 1, and five seconds of main-looper time later a
        // message sends it back to 0.
        map.performTouch(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1, messages.get(messages.size() - 1).getJSONObject("data").getInt("isWalkOperating"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(0, messages.get(messages.size() - 1).getJSONObject("data").getInt("isWalkOperating"));
        // A fix halfway to the start marker produces a type 1 message and an observer call; a fix
        // exactly on it produces the arrival text in the second-last message, then a type 6
        // message and onArrivedDestination.
        gps.simulateLocation(fix(30.0005, 120.0005));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lastType());
        assertTrue(observed.get(0) instanceof NaviInfo);
        gps.simulateLocation(fix(30.001, 120.001));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You have arrived", messages.get(messages.size() - 2).getJSONObject("data").getString("content"));
        assertEquals(6, lastType());
        assertTrue(actions.contains("onArrivedDestination"));

        // After arrival, stopNavi ends navigation, continueNavi sends isWalkOperating 0 again, and
        // destroy clears the line, the markers and the overlay; the action list shows that each
        // step raised exactly one event, in call order.
        js("stopNavi");
        assertFalse(walk.isNaviStarted());
        js("continueNavi");
        assertEquals(0, messages.get(messages.size() - 1).getJSONObject("data").getInt("isWalkOperating"));
        js("destroy");
        assertEquals(List.of("onCalculateRouteSuccess", "startNavi", "onArrivedDestination", "stopNavi",
                "continueWalkNavi", "cleanWalkHandle"), actions);
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(map.getMapScreenMarkers().isEmpty());
        assertNull(walk.walkOverlay);
    }

    @Test
    public void eachCalculatedRouteIsUploadedAndAFailedUploadIsRetriedOnce() throws Exception {
        // Counts requests, so the handler answers 200 to the first and 503 to all later ones.
        AtomicInteger requests = new AtomicInteger();
        List<JSONObject> routes = new ArrayList<>();
        // Port 0 lets the system choose a free port; the real port is read back when the host is
        // written.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/open_sdk_route/navipath", exchange -> {
            try {
                routes.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            byte[] body = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(requests.incrementAndGet() == 1 ? 200 : 503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The route upload takes its host from the "app_env" preferences; commit writes
            // synchronously, so the host is set before the first walk starts.
            RuntimeEnvironment.getApplication().getSharedPreferences("app_env", Context.MODE_PRIVATE).edit()
                    .putString("server_host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            List<String> js = new ArrayList<>();
            // The upload outcome reaches pages as "sctxNavi" events.
            Ajx.getInstance().addEventListener("sctxNavi", args -> js.add(args[0].toString()));
            startWalk(config("", 30.004));
            awaitMessages(js, 1);
            assertEquals("uploadRouteSuccess", new JSONObject(js.get(0)).getString("action"));
            assertEquals("w1", routes.get(0).getString("orderId"));
            org.json.JSONArray points = routes.get(0).getJSONArray("points");
            // The uploaded points end at the start marker's longitude, as the drawn line does.
            assertEquals(120.001, points.getJSONObject(points.length() - 1).getDouble("lng"), 1e-9);

            startWalk(config("", 30.004));
            awaitMessages(js, 2);
            // One request for the first route and two for the second: its 503 answer and one
            // retry, also refused, after which uploadRouteFail carries the route JSON.
            assertEquals(3, requests.get());
            assertTrue(js.get(1), js.get(1).contains("action=uploadRouteFail") && js.get(1).contains("routePath={\"orderId\":\"w1\""));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The upload runs off the main thread, so this polls up to 3000 rounds, each sleeping 10 ms
     * and then running 100 ms of main-looper time. It stops once count messages have arrived and
     * then asserts exactly count, so a surplus message fails too.
     */
    private static void awaitMessages(List<String> js, int count) throws InterruptedException {
        for (int i = 0; i < 3000 && js.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(count, js.size());
    }

    @Test
    public void aWalkToTheFarEndOrWithoutAFixFailsAndIsReported() throws Exception {
        // With this startType and an end latitude of 31.5 the route fails: type 5,
        // onCalculateRouteFailure, and nothing drawn.
        startWalk(config("65000", 31.5));
        assertEquals(5, messages.get(0).getInt("type"));
        assertEquals("onCalculateRouteFailure", actions.get(0));
        assertTrue(map.getPolylines().isEmpty());

        // With no last-known fix the walk fails as well, adding exactly one more type 5 message.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        startWalk(config("", 30.004));
        assertEquals(2, messages.size());
        assertEquals(5, lastType());

        // A config whose start marker has no latitude and that has no end marker sends no message
        // at all.
        startWalk("{\"orderId\":\"w2\",\"startMarker\":{\"lng\":121.5}}");
        assertEquals(2, messages.size());
    }

    @Test
    public void theNaviViewHolderWrapsTheMainScreensMapView() {
        // The holder from MapContext wraps the main screen's own map; switching back to view mode
        // 0 resets a render rate of 30 to -1.
        NaviViewHolder holder = ServiceLocator.get(MapContext.class).getViewHolder();
        assertSame(map, holder.getMap());
        assertSame(holder.getNaviView(), holder.getView());
        assertTrue(holder.getView().getParent() instanceof android.widget.RelativeLayout);
        assertEquals(holder.getView().getWidth(), holder.getWidth());
        assertTrue(holder.changeViewMode(1));
        assertEquals(1, holder.getCurrentViewMode());
        map.setRenderFps(30);
        assertTrue(holder.changeViewMode(0));
        assertEquals(-1, map.getRenderFps());
    }
}
