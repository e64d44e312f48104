/*
 * Runs a walking-navigation session on an AMap map and reports its events to a JavaScript page.
 * startWalk looks up the navigation service and map, parses a JSON config and asks the service for
 * a walking route. A successful route draws the path, start and end markers and a walker marker,
 * then starts guidance. Each listener event goes out in two forms: a typed JSON message with the
 * order id through the stored JsFunctionCallback, and an "action" object through
 * JsBridge.callJs("walkNavi"). Map touches hide the walker until resetTask runs 5 s after the last
 * touch, and NaviInfo updates also reach Observable observers. startWalk must run before the other
 * entry points, and destroy unregisters the listeners and releases the overlays.
 */
package unnamed;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.common.R;
import com.autonavi.utils.os.UiExecutor;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.global.AMapAppGlobal;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared controller that listens to both navigation events and map touches. Its state is held
 * in public mutable fields, which the methods below read and overwrite.
 */
public class WalkNaviController extends Observable implements AMapNaviListener, AMap.OnMapTouchListener  {

    /**
     * Stays null until ensureServices runs. drawRoute returns early while it is null, but most
     * other methods use it directly.
     */
    public IAMapNaviService naviService;

    /**
     * Static, and overwritten on every ensureServices call; resetMapView uses its size to find the
     * view centre.
     */
    public static NaviViewHolder mapScreen;

    /**
     * Static, and overwritten on every ensureServices call from the same MapContext.
     */
    public static AMap aMap;

    /**
     * Replaced on each calculateWalkRoute call. sendNaviMessage reads orderId from it, drawRoute
     * reads cameraPadding, and the marker methods read icons and anchors.
     */
    public NaviConfig naviConfig;

    /**
     * Built on the first drawRoute with a path. Later calls reuse it and swap in the new path, and
     * destroy tears it down.
     */
    public RouteOverLay routeOverlay;

    /**
     * Device position read once when the route is requested. updateWalkMarker uses it to place the
     * walker; onLocationChange moves the walker but leaves this field as it is.
     */
    public NaviLatLng currentLocation;

    public LatLng startLatLng;

    public LatLng endLatLng;

    public Marker startMarker;

    public Marker endMarker;

    public WalkMarkerOverlay walkOverlay;

    /**
     * drawRoute sets the route to full opacity when this is true and fully transparent when false.
     * beginNavi sets it to true and onArriveDestination sets it to false, so a redraw after
     * arrival keeps the path invisible.
     */
    public boolean routeVisible = false;

    /**
     * Set in startWalk; every sendNaviMessage envelope goes to it.
     */
    public JsFunctionCallback jsCallback;

    /**
     * Loaded from saved map data with a default of "1". The value "3" stops voice text from being
     * forwarded.
     */
    public String playSound;

    /**
     * True only between startNavi and stopNavi or destroy. The service is also started from
     * onCalculateRouteSuccess without setting this flag, so voice text is held back until
     * startNavi runs.
     */
    public boolean naviStarted;

    /** Uploads each route the navigation service calculates; a failed upload is tried again after 5 s. */
    private final NaviRouteManager routeManager = new NaviRouteManager(5000, false);

    /**
     * Holder idiom: the instance is created when the holder class is first initialised, on the
     * first getInstance call. JVM class initialisation makes exactly one instance.
     */
    public static class InstanceHolder {
        public static final WalkNaviController instance = new WalkNaviController();

        public static WalkNaviController getInstance() {
            return instance;
        }
    }

    public static WalkNaviController getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Wraps data as {"type", "data", "orderId"}. The types in use are 1 for navigation info, 2 for
     * a yaw recalculation, 3 for walk operating, 4 and 5 for route success and failure, 6 for
     * arrival, 7 for GPS signal, 8 for voice text and 9 for map mode. Any exception, such as one
     * from a null config or callback, is logged and not rethrown.
     */
    public final void sendNaviMessage(final int type, JSONObject data){
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("data", data);
            json.put("orderId", naviConfig.orderId);
            jsCallback.callback(json.toString());
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }

    public boolean isNaviStarted() {
        return naviStarted;
    }

    /**
     * Sends 1 while the user handles the map and 0 once the view is restored. For example, 1 gives
     * {"type":3,"data":{"isWalkOperating":1},"orderId":…}.
     */
    public final void sendWalkOperating(int isWalkOperating){
        JSONObject data = new JSONObject();
        try {
            data.put("isWalkOperating", isWalkOperating);
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        sendNaviMessage(3, data);
    }

    /**
     * routeVisible is set before drawRoute so the path is drawn opaque, and the markers are added
     * afterwards.
     */
    public final void beginNavi(){
        routeVisible = true;
        drawRoute();
        addRouteMarkers();
    }

    /**
     * Removes any earlier markers first, so repeated calls replace the markers rather than stack
     * them. The start marker's zIndex of 120 keeps it above the end marker at 100. The current
     * page must be an Ajx3Page, or the cast throws.
     */
    public final void addRouteMarkers(){
        BasePage page = PageManager.getCurrentPage();
        removeMarkers();
        Bitmap bitmap = BitmapLoader.loadBitmap(((Ajx3Page)page).getAjxView().getAjxContext(), naviConfig.startMarker.iconRes);
        MarkerOptions options = new MarkerOptions().anchor((float) naviConfig.startMarker.anchorX, (float) naviConfig.startMarker.anchorY).position(startLatLng)
                .zIndex(120).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        startMarker = aMap.addMarker(options);

        Bitmap endIcon = BitmapLoader.loadBitmap(((Ajx3Page)page).getAjxView().getAjxContext(), naviConfig.endMarker.iconRes);
        MarkerOptions endOption = new MarkerOptions().anchor((float) naviConfig.endMarker.anchorX, (float) naviConfig.endMarker.anchorY).position(endLatLng)
                .zIndex(100).icon(BitmapDescriptorFactory.fromBitmap(endIcon));
        endMarker = aMap.addMarker(endOption);
    }

    /**
     * The bitmap is loaded on every call, but an overlay is only built when none exists. An
     * existing walker keeps the icon it was first built with.
     */
    public final void initWalkOverlay(){
        Bitmap bitmap = BitmapLoader.loadBitmap(((Ajx3Page)PageManager.getCurrentPage()).getAjxView().getAjxContext(), naviConfig.walkIcon);
        if (walkOverlay == null) {
            walkOverlay = new WalkMarkerOverlay(AMapAppGlobal.getApplication(), bitmap);
        }
    }

    /**
     * Reads the location and picks a target, then passes only that one point to the service's
     * walking-route request. The answer arrives later through the listener callbacks.
     */
    public final void calculateWalkRoute(String naviConfigJson){
        boolean parsed = false;
        try {
            // The new config is stored before anything else can fail, so the failure message below
            // carries this request's orderId.
            naviConfig = NaviConfig.parse(naviConfigJson);
            parsed = true;
            LocationService locationService = ServiceLocator.getService(LocationService.class);
            // If reading the location throws, the catch skips the route request and sends the route
            // failure message (type 5) instead.
            Location location = locationService.getLastLocation(true);
            // A null location throws here and lands in the catch like any other failure.
            currentLocation = new NaviLatLng(location.getLatitude(), location.getLongitude());

            startLatLng = new LatLng(naviConfig.startMarker.lat, naviConfig.startMarker.lng);
            endLatLng = new LatLng(naviConfig.endMarker.lat, naviConfig.endMarker.lng);
            // By default the route leads to the start marker's point.
            LatLng target = startLatLng;

            // A numeric startType of 65000 routes to the end marker instead of the start. A
            // non-numeric startType makes parseInt throw, and the catch below then skips the route
            // request and reports the failure.
            if(!TextUtils.isEmpty(naviConfig.startType) && 65000 == Integer.parseInt(naviConfig.startType)) {
                target = endLatLng;
            }

            NaviLatLng naviLatLng = new NaviLatLng(target.latitude, target.longitude);
            naviService.calculateWalkRoute(naviLatLng);
        } catch (Exception e){
            ErrorReporter.logError(e);
            // A config that does not parse has no order id of its own, so nothing is sent.
            if (parsed) {
                sendNaviMessage(5, new JSONObject());
            }
        }
    }

    /**
     * Moves the map's anchor point to the view centre; a 1080×1920 view gives (540, 960). Then it
     * shows the walker and reports that the user is no longer handling the map.
     */
    public final void resetMapView() {
        aMap.setPointToCenter(mapScreen.getWidth() / 2, mapScreen.getHeight() / 2);
        walkOverlay.setVisible(true);
        sendWalkOperating(0);
    }

    /**
     * This may run up to 5 seconds after the last touch, after destroy has already set walkOverlay
     * to null, hence the null check. stopNavi cancels it, so the hidden walker stays hidden.
     */
    public final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            if (walkOverlay != null) {
                walkOverlay.setVisible(true);
            }

            sendWalkOperating(0);
        }
    };

    /**
     * The value stays a string and is compared as text in onGetNavigationText.
     */
    public final void loadPlaySoundConfig(){
        ConfigCenter center = ServiceLocator.getService(ConfigCenter.class);
        playSound = center.get(ConfigKey.save_map_data.toString()).getString("playsound", "1");
    }

    /**
     * Always reports map mode 0 as message type 9.
     */
    public final void sendNaviMapMode() {
        JSONObject data = new JSONObject();
        try {
            data.put("naviMapMode", 0);
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }

        sendNaviMessage(9, data);
    }

    /**
     * ensureServices has to run first because calculateWalkRoute uses naviService. The callback is
     * stored before the request so an immediate failure (type 5) has somewhere to go.
     */
    public void startWalk(String naviConfigJson, JsFunctionCallback jsCallback) {
        ensureServices();
        this.jsCallback = jsCallback;

        calculateWalkRoute(naviConfigJson);//the result arrives in onCalculateRouteSuccess
        loadPlaySoundConfig();
    }

    /**
     * All teardown steps share one try, so an exception skips the steps after it. The JavaScript
     * "cleanWalkHandle" call sits outside that try and still runs.
     */
    public void destroy(){
        try {
            this.clearObservers();
            naviStarted = false;
            aMap.removeOnMapTouchListener(this);
            naviService.removeAMapNaviListener(this);

            sendNaviMapMode();
            if (walkOverlay != null) {
                walkOverlay.release();
                walkOverlay = null;
            }
            if (routeOverlay != null) {
                routeOverlay.destroy();
                routeOverlay = null;
            }
            removeMarkers();
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "cleanWalkHandle");
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        ServiceLocator.getService(JsBridge.class).callJs("walkNavi", jobj.toString());
    }

    /**
     * Switches from guidance back to a route overview. It hides the walker, stops it following,
     * drops the touch listener and cancels any pending reset. The overlay is created first if
     * missing because setVisible needs it.
     */
    public void stopNavi() {
        if (walkOverlay == null) {
            initWalkOverlay();
        }

        walkOverlay.setVisible(false);
        walkOverlay.following = false;
        aMap.removeOnMapTouchListener(this);
        UiExecutor.removeCallbacks(resetTask);

        // Redraws the path and fits the camera to the whole route.
        drawRoute();

        naviStarted = false;
        sendNaviMapMode();

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "stopNavi");
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        ServiceLocator.getService(JsBridge.class).callJs("walkNavi", jobj.toString());
    }

    public final void removeMarkers(){
        if(startMarker != null){
            startMarker.remove();
            startMarker = null;
        }
        if(endMarker != null){
            endMarker.remove();
            endMarker = null;
        }
    }

    /**
     * Does nothing unless a path, the walker overlay and the map all exist. The first call builds
     * the route overlay with custom textures and hides its own lights, markers, end points and
     * arrows. Later calls only swap the path. Each call then places the walker and fits the
     * camera.
     */
    public void drawRoute() {
        if (naviService == null) {
            return;
        }

        AMapNaviPath path = naviService.getNaviPath();
        if (path != null && walkOverlay != null && aMap != null) {
            if (routeOverlay == null) {
                Application application = AMapAppGlobal.getApplication();
                routeOverlay = new RouteOverLay(aMap, path, application);
                //自定义绘制小人区域options
                RouteOverlayOptions options = new RouteOverlayOptions();
                //未知路况使用步行纹理
                options.setUnknownTraffic(BitmapFactory.decodeResource(application.getResources(), R.drawable.custtexture_walk));
                options.setVeryJamTraffic(BitmapFactory.decodeResource(application.getResources(), R.drawable.sctx_custtexture_grey));
                options.setPassFairRoute(BitmapFactory.decodeResource(application.getResources(), R.drawable.sctx_custtexture_grey));

                routeOverlay.setLightsVisible(false);//关闭红绿灯
                // 起终点标注关闭
                routeOverlay.showStartMarker(false);
                routeOverlay.showEndMarker(false);

                //隐藏路线起终点
                routeOverlay.showRouteStart(false);
                routeOverlay.showRouteEnd(false);

                //保证显示在小人下面
                routeOverlay.setZindex(10);
                //关闭方向箭头
                routeOverlay.setArrowOnRoute(false);

                routeOverlay.setRouteOverlayOptions(options);
                routeOverlay.addToMap();
            } else {
                routeOverlay.setAMapNaviPath(path);
                routeOverlay.addToMap();
            }

            // Hidden routes stay on the map but are drawn with transparency 0.
            routeOverlay.setTransparency(routeVisible ? 1.0f : 0);
            updateWalkMarker(path);

            // The camera is fitted to the bounds of the whole path, not to the user's position.
            LatLngBounds walkBounds = path.getBoundsForPath();

            NaviConfig.CameraPadding padding = naviConfig.cameraPadding;
            int left = padding.left;
            int top = padding.top;
            int right = padding.right;
            int bottom = padding.bottom;

            // The factory takes the padding in the order left, right, top, bottom, unlike the
            // field order above. With left 40, right 40, top 200 and bottom 600, the path is
            // framed inside those pixel insets.
            CameraUpdate mapStatus = CameraUpdateFactory.newLatLngBoundsRect(walkBounds, left, right, top, bottom);
            aMap.moveCamera(mapStatus);
        }
    }

    /**
     * Needs a calculated route, because resetMapView and the following flag dereference
     * walkOverlay, which is created in onCalculateRouteSuccess. The flag is set first so voice
     * text is forwarded, and the touch listener is added so later touches hide the walker.
     */
    public void startNavi() {
        naviStarted = true;
        naviService.startNavi(1);
        resetMapView();
        walkOverlay.following = true;

        aMap.addOnMapTouchListener(this);

        sendNaviMapMode();

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "startNavi");
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        ServiceLocator.getService(JsBridge.class).callJs("walkNavi", jobj.toString());
    }

    /**
     * The walker faces from the current location toward the path's second coordinate, so the path
     * needs at least two points or get(1) throws. Nothing happens while currentLocation is null.
     */
    public final void updateWalkMarker(AMapNaviPath path) {
        NaviLatLng currentLatLng = currentLocation;
        if (currentLatLng != null) {
            NaviLatLng targetLatLng = path.getCoordList().get(1);//下标1取2个点之间的方向
            float bearing = NaviUtils.calculateBearing(currentLatLng, targetLatLng);

            walkOverlay.updatePosition(aMap, new LatLng(currentLatLng.getLatitude(), currentLatLng.getLongitude()), bearing);

            if(path.getEndPoint() != null){
                LatLng latLng = new LatLng(path.getEndPoint().getLatitude(), path.getEndPoint().getLongitude());
                walkOverlay.setDestination(latLng);
            }
        }
    }

    /**
     * Observers receive each NaviInfo passed to notifyNaviInfo.
     */
    public void registerObserver(Observer observer) {
        addObserver(observer);
    }

    /**
     * destroy calls this, so observers have to register again for a new session.
     */
    public void clearObservers(){
        deleteObservers();
    }

    /********************************************************
     *                   AMapNaviListener实现
     ********************************************************/

    @Override
    public void onArriveDestination() {
        // After sending type 6, hides the route for later redraws and tells the page
        // "onArrivedDestination".
        sendNaviMessage(6, new JSONObject());

        routeVisible = false;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "onArrivedDestination");
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        ServiceLocator.getService(JsBridge.class).callJs("walkNavi", jobj.toString());
    }


    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // Sends type 5, passes the calculation type, error code and detail to the page, then
        // records a tracking event with the same code and detail.
        sendNaviMessage(5, new JSONObject());

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "onCalculateRouteFailure");
            jobj.put("calType", aMapCalcRouteResult.getCalcRouteType());
            jobj.put("code", aMapCalcRouteResult.getErrorCode());
            jobj.put("detail", aMapCalcRouteResult.getErrorDetail());
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        ServiceLocator.getService(JsBridge.class).callJs("walkNavi", jobj.toString());

        /** 算路失败上报 -start -*/
        EventTracker tracker = ServiceLocator.getService(EventTracker.class);
        tracker.track("sctxCalculateRouteFail", "walk",
                String.valueOf(aMapCalcRouteResult.getErrorCode()), aMapCalcRouteResult.getErrorDetail());
        /** 算路失败上报 -end -*/
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // initWalkOverlay must run before beginNavi, because drawRoute skips drawing while
        // walkOverlay is null. The service is then started and the route is uploaded as JSON
        // together with the orderId.
        sendNaviMessage(4, new JSONObject());
        initWalkOverlay();
        beginNavi();
        naviService.startNavi(1);
        routeManager.uploadRoute(NaviUtils.toJson(naviConfig.orderId, naviService.getNaviPath()));

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "onCalculateRouteSuccess");
            jobj.put("calType", aMapCalcRouteResult.getCalcRouteType());
            jobj.put("routeId", aMapCalcRouteResult.getRouteid());
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        ServiceLocator.getService(JsBridge.class).callJs("walkNavi", jobj.toString());

        /** 算路成功上报 -start -*/
        EventTracker tracker = ServiceLocator.getService(EventTracker.class);
        tracker.track("sctxCalculateRouteSucc", "walkRouteSuccess", "0", "");
        /** 算路成功上报 -end -*/
    }

    /**
     * Ignored; only the single-argument variant forwards text.
     */
    @Override
    public void onGetNavigationText(int type, String text) {

    }

    /**
     * Forwards text only after startNavi, when the text is non-empty and playSound is not "3". The
     * priority and expiry values are sent as they stand with a blank url.
     */
    @Override
    public void onGetNavigationText(String text) {
        if(naviStarted){
            if(!TextUtils.isEmpty(text) && !String.valueOf(3).equals(playSound)) {
                JSONObject data = new JSONObject();
                try {
                    data.put("ttsPlayType", 1);
                    data.put("content", text);
                    data.put("url", "");
                    data.put("priority", 1000);
                    data.put("expDate", 90000);

                    sendNaviMessage(8, data);
                } catch (JSONException e) {
                    ErrorReporter.logError(e);
                }
            }
        }
    }

    @Override
    public void onGpsOpenStatus(boolean open) {

    }

    /**
     * Reports the GPS state twice: as message type 7 under "GPSiSWeak" and as the
     * "updateGPSSignal" action.
     */
    @Override
    public void onGpsSignalWeak(boolean weak) {
        JSONObject data = new JSONObject();
        try {
            data.put("GPSiSWeak", weak);
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        sendNaviMessage(7, data);

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "updateGPSSignal");
            jobj.put("data", weak);
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        ServiceLocator.getService(JsBridge.class).callJs("walkNavi", jobj.toString());
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    /**
     * The walker takes the SDK's bearing here, unlike the computed bearing in updateWalkMarker.
     * The route overlay also receives each location to update its polyline.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        if (walkOverlay != null && aMapNaviLocation != null) {
            walkOverlay.updatePosition(aMap, new LatLng(aMapNaviLocation.getCoord().getLatitude(), aMapNaviLocation.getCoord().getLongitude()), aMapNaviLocation.getBearing());
        }

        if (routeOverlay != null) {
            routeOverlay.updatePolyline(aMapNaviLocation);
        }
    }

    /**
     * Null updates are dropped. Others go to JavaScript as type 1 and then to observers.
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        if (naviInfo == null) {
            return;
        }

        sendNaviMessage(1, NaviUtils.toJson(naviInfo));
        notifyNaviInfo(naviInfo);
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] background, byte[] recommend) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * The int-array route callbacks stay empty; route results are handled by the
     * AMapCalcRouteResult overloads above.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void notifyParallelRoad(int type) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    /**
     * Sends type 2 and the "recalculateRouteForYaw" action to the page.
     */
    @Override
    public void onReCalculateRouteForYaw() {
        sendNaviMessage(2, new JSONObject());

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "recalculateRouteForYaw");
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        ServiceLocator.getService(JsBridge.class).callJs("walkNavi", jobj.toString());
    }

    @Override
    public void onArrivedWayPoint(int index) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCamera, AMapNaviCameraInfo endCamera, int status) {

    }

    @Override
    public void onPlayRing(int type) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    /**
     * Each touch event removes the pending reset and posts it again, so the walker stays hidden
     * until 5 s after the last touch. A drag sends a type-3 message for every event.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        sendWalkOperating(1);
        walkOverlay.setVisible(false);
        UiExecutor.removeCallbacks(resetTask);
        UiExecutor.postDelayed(resetTask, 5000); //地图无操作时,5s后通知Ajx3恢复
    }

    /**
     * setChanged is required because Observable only notifies when its changed flag is set, and
     * notifyObservers clears the flag again.
     */
    public void notifyNaviInfo(NaviInfo naviInfo) {
        setChanged();
        notifyObservers(naviInfo);
    }

    /**
     * Each call registers this controller as a navigation listener again and overwrites the static
     * map fields.
     */
    public final void ensureServices() {
        naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        naviService.addAMapNaviListener(this);

        MapContext context = ServiceLocator.getService(MapContext.class);
        mapScreen = context.getViewHolder();
        aMap = context.getAMap();
    }

    /**
     * Restores the centred view and walker at once, without waiting for resetTask, then tells the
     * page "continueWalkNavi".
     */
    public void continueNavi() {
        resetMapView();

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "continueWalkNavi");
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        ServiceLocator.getService(JsBridge.class).callJs("walkNavi", jobj.toString());
    }
}
