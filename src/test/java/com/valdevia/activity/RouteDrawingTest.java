/*
 * Robolectric tests of route drawing on the main screen's map. A page hands in a route through the
 * mapRoute JS module. The main screen keeps RouteTasks, searches a drive path when asked, and
 * draws it with per-segment traffic textures. It also adds markers and fits the camera to start
 * and end with the task's padding. A newer route cancels older ones, and a cloud switch decides
 * which stale tasks are pruned; DriveRouteOverlay and LocationIcon are also checked on their own.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AjxCloudConfig;
import unnamed.CloudConfigImpl;
import unnamed.DriveRouteOverlay;
import unnamed.LocationIcon;
import unnamed.MapBridgeTest;
import unnamed.PoiMarkerData;
import unnamed.RouteTask;
import unnamed.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class RouteDrawingTest {

    /**
     * Every task shares the same start, end and paddings, and differs only in timestamp and
     * needSearch.
     */
    private static RouteTask task(long timestamp, boolean needSearch) {
        RouteTask task = new RouteTask();
        task.timestamp = timestamp;
        task.needSearch = needSearch;
        task.start = new LatLng(39.90, 116.40);
        task.end = new LatLng(39.96, 116.52);
        task.paddingLeft = 10;
        task.paddingTop = 20;
        task.paddingRight = 30;
        task.paddingBottom = 40;
        return task;
    }

    /**
     * The first argument goes to l3 and the second to l2, both as strings.
     */
    private static PoiMarkerData poi(String lat, String lon) {
        PoiMarkerData poi = new PoiMarkerData();
        poi.l3 = lat;
        poi.l2 = lon;
        return poi;
    }

    /** A route as a page hands it to the main screen. */
    private static void addRoute(long timestamp, boolean needSearch, double endLat, String lists) {
        // lists is spliced in after the padding fields, so it must be empty or start with a comma.
        Ajx.getInstance().invokeModule("mapRoute", "addRoute", "{\"timestamp\":" + timestamp + ",\"needSearch\":" + needSearch
                + ",\"start\":{\"lat\":39.9,\"lon\":116.4},\"end\":{\"lat\":" + endLat + ",\"lon\":116.52},\"paddingLeft\":10,"
                + "\"paddingTop\":20,\"paddingRight\":30,\"paddingBottom\":40" + lists + "}");
    }

    @Test
    public void aRouteFromAPageIsSearchedAndDrawnOnTheMainScreensMapThenReplacedByANewerOne() throws Exception {
        NewMapActivity main = AppStartTest.launch();
        AMap map = main.getAMap();
        map.clear();
        // The shops' icons load in the page context the route's timestamp names.
        long page = Ajx.getId(Ajx.getInstance().createAjxContext("shop.js"));
        addRoute(page, true, 39.96, ",\"waypoints\":[{\"lat\":39.93,\"lon\":116.46}],\"poiList\":[{\"l3\":\"39.93\",\"l2\":116.46}],"
                + "\"shopList\":[{\"lat\":39.95,\"lon\":116.5,\"icon\":\"file:///none.png\"}]");
        // The search finishes off the main thread, so this polls up to 1500 times 20 ms, 30
        // seconds, idling the main looper each round.
        for (int i = 0; i < 1500 && map.getPolylines().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Polyline route = map.getPolylines().get(0);
        List<LatLng> points = route.getPoints();
        assertEquals(new LatLng(39.9, 116.4), points.get(0));
        assertTrue(points.contains(new LatLng(39.93, 116.46)));
        assertEquals(new LatLng(39.96, 116.52), points.get(points.size() - 1));
        assertTrue(route.getOptions().isUseTexture());
        // One texture index per segment: a route of n points has n - 1 segments.
        assertEquals(points.size() - 1, route.getOptions().getCustomTextureIndex().size());
        // origin, destination, one waypoint and one shop
        assertEquals(4, map.getMapScreenMarkers().size());
        // The start and end become the southwest and northeast corners, and the task's padding is
        // passed along.
        LatLngBounds fit = map.getLastCameraUpdate().bounds;
        assertEquals(new LatLng(39.90, 116.40), fit.southwest);
        assertEquals(new LatLng(39.96, 116.52), fit.northeast);
        assertEquals(20, map.getLastCameraUpdate().paddingTop);
        assertEquals(30, map.getLastCameraUpdate().paddingRight);

        RouteTask searched = main.routeTasks.get(0);
        // A newer route that needs no search removes the polyline and leaves two markers. It
        // refits to the new end at latitude 40.0, cancels the searched task and stays alone in
        // routeTasks.
        addRoute(page + 1, false, 40.0, "");
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(2, map.getMapScreenMarkers().size());
        assertEquals(new LatLng(40.0, 116.52), map.getLastCameraUpdate().bounds.northeast);
        assertTrue(searched.cancelled);
        assertEquals(1, main.routeTasks.size());
        assertEquals(page + 1, main.routeTasks.get(0).timestamp);
    }

    @Test
    public void everyRemovedTaskIsPrunedWithTheSwitchOff() {
        NewMapActivity main = AppStartTest.launch();
        for (long ts = 1; ts <= 2; ts++) {
            RouteTask old = task(ts, false);
            old.removed = true;
            main.routeTasks.add(old);
        }
        RouteTask current = task(3, false);
        // With the switch in its default state, adding a task prunes every task marked removed.
        main.addRouteTask(current, main.getAMap(), new ArrayList<>());
        assertEquals(Collections.singletonList(current), main.routeTasks);
    }

    @Test
    public void dispatchClearsOlderTasksAndPrunesCancelledSearchesOnlyWithTheSwitchOn() {
        NewMapActivity main = AppStartTest.launch();
        AMap map = main.getAMap();
        map.clear();
        RouteTask drawn = task(1, false);
        main.addRouteTask(drawn, null, new ArrayList<>());
        RouteTask searched = task(2, true);
        main.new RouteSearchListener(searched, map);
        main.routeTasks.add(searched);
        // Timestamp 3 is newer than both tasks, so markers are cleared and the search is
        // cancelled. With the switch off, both tasks stay listed.
        Ajx.getInstance().invokeModule("mapRoute", "dispatchRouteTasks", 3);
        assertTrue(map.getMapScreenMarkers().isEmpty());
        assertTrue(searched.cancelled);
        assertEquals(2, main.routeTasks.size());

        CloudConfigImpl cloud = (CloudConfigImpl) ServiceLocator.get(AjxCloudConfig.class);
        // verifyConfig is a JSON string inside the value, hence the double escaping. The value is
        // emptied again right after, so later tests see the switch off.
        cloud.put("ajx_cloud_nativeDepend", "{\"verifyConfig\":\"{\\\"leak_routeSearch_sw_2\\\":1}\"}");
        main.dispatchRouteTasks(3);
        cloud.put("ajx_cloud_nativeDepend", "");
        assertEquals(Collections.singletonList(drawn), main.routeTasks);
    }

    @Test
    public void trafficStatusesPickTheirTextures() {
        List<TMC> tmcs = new ArrayList<>();
        String[] statuses = {"畅通", "缓行", "拥堵", "严重拥堵", "未知"};
        for (int i = 0; i < statuses.length; i++) {
            // Five segments of two points each, one per status. The end passed below, latitude
            // 34.5, is the last segment's end.
            tmcs.add(new TMC(statuses[i], Arrays.asList(new LatLonPoint(30 + i, 110), new LatLonPoint(30.5 + i, 110))));
        }
        AMap map = new AMap();
        DrivePath path = new DrivePath(Collections.singletonList(new DriveStep(new ArrayList<>(), tmcs)), 0);
        DriveRouteOverlay overlay = new DriveRouteOverlay(map, path, new LatLng(30, 110), new LatLng(34.5, 110));
        overlay.drawRoute();

        Polyline line = map.getPolylines().get(0);
        // Each point takes its segment's status index, so two points per segment give the pairs
        // 0,0 through 4,4.
        assertEquals(Arrays.asList(0, 0, 1, 1, 2, 2, 3, 3, 4, 4), line.getOptions().getCustomTextureIndex());
        // The five statuses pick the green, slow, bad, serious and no textures, in that order.
        int[] textures = {R.drawable.sctx_custtexture_green, R.drawable.sctx_custtexture_slow,
                R.drawable.sctx_custtexture_bad, R.drawable.sctx_custtexture_serious, R.drawable.sctx_custtexture_no};
        List<BitmapDescriptor> list = line.getOptions().getCustomTextureList();
        for (int i = 0; i < textures.length; i++) {
            assertEquals(textures[i], list.get(i).getResourceId());
        }
        overlay.clearOverlays();
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void waypointsAndShopsNeedPositiveCoordinatesAndShopsAContext() throws Exception {
        AMap map = new AMap();
        long context = Ajx.getId(Ajx.getInstance().createAjxContext("page.js"));
        LocationIcon shop = LocationIcon.fromJson("{\"lat\":\"31.2\",\"lon\":121.5,\"icon\":\"" + MapBridgeTest.icon("shop.png", 14) + "\"}", context);
        LocationIcon orphan = LocationIcon.fromJson("{\"lat\":31.3,\"lon\":121.6,\"icon\":\"a.png\"}", -1);
        // Only the first poi has both coordinates above zero; a "0" latitude or longitude drops
        // the marker.
        DriveRouteOverlay overlay = new DriveRouteOverlay(map, null, null, null, null, null,
                Arrays.asList(poi("31.1", "121.4"), poi("0", "121.4"), poi("31.1", "0")), Arrays.asList(shop, orphan));
        overlay.addPoiMarkers();
        overlay.addShopMarkers();

        List<Marker> markers = map.getMapScreenMarkers();
        // The valid poi comes first, then the shop, which is also kept in shopMarkers. The shop's
        // icon bitmap has the width 14 that was passed to the icon helper.
        assertEquals(2, markers.size());
        assertEquals(new LatLng(31.1, 121.4), markers.get(0).getPosition());
        assertEquals(new LatLng(31.2, 121.5), markers.get(1).getPosition());
        assertSame(markers.get(1), overlay.shopMarkers.get(0));
        assertFalse(markers.get(0).getIcon() == null);
        assertEquals(14, markers.get(1).getIcon().getBitmap().getWidth());
    }

    @Test
    public void aShopIconWithoutNumericCoordinatesIsNull() {
        // fromJson gives null for a latitude that is missing, not a number, or zero, even when the
        // context is valid.
        assertNull(LocationIcon.fromJson("{\"lon\":121.5,\"icon\":\"a.png\"}", 1));
        assertNull(LocationIcon.fromJson("{\"lat\":\"north\",\"lon\":121.5,\"icon\":\"a.png\"}", 1));
        assertNull(LocationIcon.fromJson("{\"lat\":0,\"lon\":121.5,\"icon\":\"a.png\"}", 1));
    }
}
