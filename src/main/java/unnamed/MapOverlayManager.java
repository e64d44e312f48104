/*
 * Keeps the registries of overlays drawn on an AMap, each keyed by an integer id, and drives that
 * map's camera. A single heat map layer and a custom overlay scene are held directly. Grid layers
 * live in an LRU cache with their own id counter. Marker groups, points, heat layers and polylines
 * share layerIdCounter, so one id sequence feeds those four maps and findLayer can search them in
 * a fixed order. Each polyline's points are also kept in polylineBounds, which fitBounds frames
 * with the pixel margins from setMargins. The cameraMoving flag is raised by the camera methods
 * here and lowered through setCameraMoving, which moveCameraAndWait polls.
 */
package unnamed;

import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.HeatMapItem;
import com.amap.api.maps.model.HeatMapLayer;
import com.amap.api.maps.model.HeatMapLayerOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.WeightedLatLng;
import com.amap.sctx.driver.overlay.CustomOverlayScene;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.valdevia.ajx3.modules.sdk.PointItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图叠加管理器
 * <p>
 * 负责管理地图上所有的叠加物，包括网格图层、标记图层、热力图层、线条图层等。
 * 提供创建、更新、删除叠加物以及相机控制等功能。
 * </p>
 */
public class MapOverlayManager {
    
    /** 热力图图层 */
    public HeatMapLayer heatMapLayer;
    
    /** 网格图层缓存 */
    public LruCache<Integer, GridLayer> gridCache = new LruCache<>(100);
    
    /** 网格ID计数器 */
    public final AtomicInteger gridIdCounter = new AtomicInteger(0);
    
    /** 覆盖层级范围映射 */
    public Map<Integer, OverlayLevel> ranges = new HashMap<>();
    
    /** 标记组映射（线程安全） */
    public final Map<Integer, MarkerGroup> groups = new ConcurrentHashMap<>();
    
    /** 点图层映射（线程安全） */
    public final Map<Integer, PointItem> points = new ConcurrentHashMap<>();
    
    /** 热力图层映射（线程安全） */
    public final Map<Integer, HeatLayer> heatLayers = new ConcurrentHashMap<>();
    
    /** 线条图层映射（线程安全） */
    public final Map<Integer, PolylineLayer> polylines = new ConcurrentHashMap<>();
    
    /** 图层ID计数器 */
    public AtomicInteger layerIdCounter = new AtomicInteger(0);
    
    /** 地图边距 - left */
    public volatile int marginLeft = 0;
    
    /** 地图边距 - right */
    public volatile int marginRight = 0;
    
    /** 地图边距 - top */
    public volatile int marginTop = 0;
    
    /** 地图边距 - bottom */
    public volatile int marginBottom = 0;
    
    /** 相机是否正在移动 */
    public volatile boolean cameraMoving;
    
    /** 自定义覆盖层 */
    public CustomOverlayScene overlayScene;
    
    /** 线条边界映射（用于 fitBounds） */
    public Map<Integer, LatLng[]> polylineBounds = new ConcurrentHashMap<>();

    /**
     * 移除覆盖层
     */
    public void removeOverlayScene(){
        // The null check makes repeated calls a no-op, and the scene is detached from the
        // navigation service before the reference is dropped.
        if(overlayScene != null){
            SCTXServiceManager.getService(IAMapNaviService.class).removeCustomOverlayScene(overlayScene);
            overlayScene = null;
        }
    }

    /**
     * 添加覆盖层
     * <p>
     * 从 JSON 配置创建并添加自定义覆盖层。
     * </p>
     *
     * @param configJson 覆盖层配置 JSON 字符串
     */
    public void addOverlayScene(String configJson) {
        // 先移除已存在的 overlayScene
        removeOverlayScene();
        // When no scene is built from the config, the raw config is forwarded to the JS side as an
        // "ajx.addGridHeatmap" message on the "mapView" channel instead. Any exception while
        // sending is swallowed, and overlayScene stays null.
        overlayScene = OverlaySceneFactory.create(configJson);
        if(overlayScene == null){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action","ajx.addGridHeatmap");
                jsonObject.put("json",configJson);
                ServiceLocator.get(JsBridge.class).sendMessage("mapView",jsonObject.toString());
            } catch (Exception e){
                // 忽略异常
            }
            // Returning here keeps a null scene from being passed to addCustomOverlayScene.
            return;
        }
        SCTXServiceManager.getService(IAMapNaviService.class).addCustomOverlayScene(overlayScene);
    }

    /**
     * 清除所有覆盖物
     * <p>
     * 清空网格、热力、标记、线条等所有图层，并重置计数器和缓存。
     * </p>
     */
    public synchronized void clearAll() {
        gridCache.evictAll();
        // With the counter back at 0, the next grid layer gets id 1 again.
        gridIdCounter.set(0);
        ranges.clear();
        // releaseAll destroys the groups, heat layers and polylines through the maps below. It
        // must run before those maps are cleared, or the layers would lose their last references
        // here without being destroyed.
        releaseAll();
        groups.clear();
        // Points are not covered by releaseAll, so each is destroyed here before the map is
        // emptied.
        for (PointItem point : points.values()) {
            point.destroy();
        }
        points.clear();
        heatLayers.clear();
        polylines.clear();
        // After this reset the next group, point, heat layer or polyline gets id 1 again, so ids
        // handed out before clearAll can name new layers afterwards.
        layerIdCounter.set(0);
        polylineBounds.clear();
    }

    /**
     * 设置范围最小值
     *
     * @param id 范围ID
     * @param min 最小值
     */
    public void setRangeMin(int id, double min) {
        // ranges is public and not final, so it may have been set to null from outside; it is
        // recreated on demand.
        if (ranges == null) {
            ranges = new HashMap<>();
        }
        OverlayLevel level = ranges.get(id);
        if (level == null) {
            // A new entry gets Double.MAX_VALUE as its upper end, so only the minimum limits it.
            // For example, setRangeMin(3, 10) stores [10, MAX], and a later setRangeMax(3, 20)
            // narrows it to [10, 20].
            OverlayLevel overlayLevel = new OverlayLevel(min,Double.MAX_VALUE);
            ranges.put(id, overlayLevel);
        } else {
            level.min = min;
        }
    }

    /**
     * 设置范围最大值
     *
     * @param id 范围ID
     * @param max 最大值
     */
    public void setRangeMax(int id, double max) {
        if (ranges == null) {
            ranges = new HashMap<>();
        }
        OverlayLevel level = ranges.get(id);
        if (level == null) {
            // A new entry's lower end is -Double.MAX_VALUE, the most negative finite double, so
            // only the maximum limits it.
            OverlayLevel overlayLevel = new OverlayLevel(-Double.MAX_VALUE,max);
            ranges.put(id, overlayLevel);
        } else {
            level.max = max;
        }
    }

    /**
     * 获取范围映射
     *
     * @return 范围ID到OverlayLevel的映射
     */
    public Map<Integer, OverlayLevel> getRanges() {
        return ranges;
    }

    /**
     * 设置热力图层
     * <p>
     * 从 JSON 配置创建热力图层并添加到地图上。
     * 如果已存在热力图层（可见或隐藏），会先销毁旧的图层。
     * </p>
     *
     * @param map 地图控制器
     * @param heatMapLayerJson 热力图层配置 JSON 字符串
     */
    public void setHeatMapLayer(AMap map, String heatMapLayerJson) {
        // Stays null until every field is read. Any JSONException reports and returns before the
        // old layer is touched, so a bad config leaves the current heat map as it was.
        HeatMapLayerOptions options = null;
        try {
            JSONObject jsonObject = new JSONObject(heatMapLayerJson);

            // weight_data
            JSONArray jsonArray = jsonObject.getJSONArray("weight_data");
            List<WeightedLatLng> weightedLatLngs = new ArrayList<WeightedLatLng>();
            for(int i=0; i<jsonArray.length(); ++i){
                JSONObject weightData = jsonArray.getJSONObject(i);
                // weight_data is required because getJSONArray throws when it is missing. Inside
                // each entry, a missing latitude or longitude becomes NaN through optDouble, and a
                // missing count becomes a weight of 0.
                weightedLatLngs.add(new WeightedLatLng(new LatLng(weightData.optDouble("latitude"),weightData.optDouble("longitude")),weightData.optInt("count")));
            }

            // max_intensity
            int maxIntensity = jsonObject.optInt("max_intensity",-1);

            // colors
            int[] colors;
            JSONArray gradientJsonArray = jsonObject.getJSONArray("colors");
            int length = gradientJsonArray.length();
            colors = new int[length];
            for (int i = 0; i < length; i++) {
                // colors is required too. Color.parseColor throws IllegalArgumentException for a
                // string it cannot parse, and the JSONException catch below does not handle that.
                colors[i] = Color.parseColor(gradientJsonArray.getString(i));
            }

            // start_points
            float[] startPoints = new float[length];
            JSONArray startPointsJsonArray = jsonObject.optJSONArray("start_points");
            // When start_points is missing or its length differs from colors, the stops are spaced
            // evenly from 0. With four colors they are 0, 0.25, 0.5 and 0.75, so the last stop
            // stays below 1.
            if (startPointsJsonArray == null || startPointsJsonArray.length() != length) {
                // 若缺少每格比例
                for (int i = 0; i < length; i++) {
                    startPoints[i] = i * 1.0f / length;
                }
            } else {
                // json转换成float
                for (int i = 0; i < length; i++) {
                    // The length check above guarantees one start point per color here.
                    startPoints[i] = (float) startPointsJsonArray.getDouble(i);
                }
            }
            //size
            int size = jsonObject.optInt("size", 200);
            // gap
            int gap = jsonObject.optInt("gap", 0);
            // min_zoom
            int minZoom = jsonObject.optInt("min_zoom", -1);
            // max_zoom
            int maxZoom = jsonObject.optInt("max_zoom", -1);
            // type
            int type = jsonObject.optInt("type", 2);
            // When keys are missing, the defaults are size 200, gap 0, type 2, zIndex 1 and
            // opacity 0.85.
            int zIndex = jsonObject.optInt("zIndex", 1);
            // opacity
            float opacity = (float) jsonObject.optDouble("opacity", 0.85);
            options = new HeatMapLayerOptions();
            options.weightedData(weightedLatLngs);
            // -1 is the sentinel for "not given". For max_intensity, min_zoom and max_zoom it
            // leaves the SDK's own setting in place.
            if(maxIntensity != -1){
                options.maxIntensity(maxIntensity);
            }
            options.gradient(new Gradient(colors, startPoints));
            options.size(size);
            options.gap(gap);
            if(minZoom != -1){
                options.minZoom(minZoom);
            }
            if(maxZoom != -1){
                options.maxZoom(maxZoom);
            }
            options.opacity(opacity);
            options.type(type);
            options.zIndex(zIndex);
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return;
        }
        // The old layer, shown or hidden, is destroyed before the reference is replaced.
        if (heatMapLayer != null) {
            heatMapLayer.destroy();
        }
        // Replaces the reference only after the old layer is destroyed, so at most one layer
        // created here stays referenced.
        heatMapLayer = map.addHeatMapLayer(options);
    }

    /**
     * 销毁热力图层
     */
    public void destroyHeatMapLayer() {
        if (heatMapLayer != null) {
            heatMapLayer.destroy();
            heatMapLayer = null;
        }
    }

    /**
     * 获取指定位置的热力值
     *
     * @param latLngJson 经纬度 JSON 字符串
     * @return 热力值 JSON 字符串
     */
    public String getHeatCount(String latLngJson) {
        // Returns a JSON object such as {"count":3}. The count is 0 when there is no heat map or
        // no item at the point. The intensity is cast to int, so 3.7 becomes 3.
        try {
            JSONObject latLng = new JSONObject(latLngJson);
            double latitude = latLng.getDouble("latitude");
            double longitude = latLng.getDouble("longitude");
            JSONObject countJson = new JSONObject();
            int count = 0;
            if (heatMapLayer != null) {
                HeatMapItem heatMapItem = heatMapLayer.getHeatMapItem(new LatLng(latitude, longitude));
                if(heatMapItem != null){
                    count = (int) heatMapItem.getIntensity();
                }
            }
            countJson.put("count", count);
            return countJson.toString();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        // Reached only when the input cannot be parsed or lacks latitude or longitude. The empty
        // string lets callers tell that apart from a count of 0.
        return "";
    }

    public int createPolyline(AMap aMap, String polylineJson) {
        // The id is the counter value after incrementing. It comes from the same counter used for
        // heat layers, points and groups.
        layerIdCounter.incrementAndGet();
        PolylineLayer polylineLayer = new PolylineLayer(aMap, layerIdCounter.get());
        polylineLayer.parse(polylineJson);
        polylineLayer.show();
        polylines.put(layerIdCounter.get(), polylineLayer);
        // The points are kept for fitBounds. Creating a polyline does not move the camera; only
        // removePolyline and setMargins refit it.
        polylineBounds.put(layerIdCounter.get(), polylineLayer.getPoints());
        return layerIdCounter.get();
    }

    public void removePolyline(AMap aMap, int polylineId){
        PolylineLayer polylineLayer = polylines.get(polylineId);
        if (polylineLayer != null) {
            polylineLayer.destroy();
            polylines.remove(polylineId);
        }
        // The camera is refit only when bounds were stored for this id. After the last polyline is
        // removed, fitBounds finds the map empty and leaves the camera where it is.
        if (polylineBounds.get(polylineId) != null) {
            polylineBounds.remove(polylineId);
            fitBounds(aMap);
        }
    }

    public void clearPolylines(){
        if (!polylines.isEmpty()) {
            // Removing entries from a ConcurrentHashMap while iterating its key set is allowed.
            // Its iterator is weakly consistent and does not throw
            // ConcurrentModificationException.
            for (Integer id : polylines.keySet()) {
                PolylineLayer polylineLayer = polylines.get(id);
                if (polylineLayer != null) {
                    polylineLayer.destroy();
                    polylines.remove(id);
                }
            }
        }
        // Bounds are cleared without a refit, so the camera keeps its current view.
        polylineBounds.clear();
    }

    public void fitBounds(AMap aMap) {
        if (!polylineBounds.isEmpty()) {
            // Builds one box that encloses every stored point of every polyline. With no polylines
            // stored, the camera is not moved.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng[] bounds : polylineBounds.values()) {
                for (LatLng latLng : bounds) {
                    builder.include(latLng);
                }
            }
            LatLngBounds bounds = builder.build();
            // The margins are pixel values set by setMargins, passed in left, right, top, bottom
            // order.
            aMap.animateCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(
                            bounds, marginLeft, marginRight, marginTop, marginBottom));
        }
    }

    /**
     * 移动相机并等待完成
     * <p>
     * 移动相机到指定位置，并轮询 cameraMoving 标志等待相机移动完成（最多等待约100ms）。
     * </p>
     *
     * @param map 地图控制器
     * @param latitude 纬度
     * @param longitude 经度
     */
    public void moveCameraAndWait(AMap map, double latitude, double longitude){
        // When both coordinates are within 1e-6 degrees of the current target, the method returns
        // without moving and without raising cameraMoving.
        double latitudeNow = map.getCameraPosition().target.latitude;
        double longitudeNow = map.getCameraPosition().target.longitude;
        if(Math.abs(latitudeNow - latitude) < 0.000001 && Math.abs(longitudeNow - longitude) < 0.000001){
            return;
        }
        // The flag is raised before the move and is expected to be lowered through
        // setCameraMoving(false). The loop polls every 5 ms for at most 20 rounds, so it blocks
        // the calling thread for about 100 ms at most.
        cameraMoving = true;
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        int count = 0;
        while (count < 20) {
            try {
                Thread.sleep(5);
                if(!cameraMoving){
                    break;
                }
            } catch (InterruptedException ex) {
                // The interrupt status is restored, so each later Thread.sleep throws at once and
                // the remaining rounds finish without waiting.
                ErrorReporter.report(ex);
                Thread.currentThread().interrupt();
            }
            count++;
        }
        // The flag is cleared whether or not the move was reported finished in time.
        cameraMoving = false;
    }

    /**
     * 移动相机
     *
     * @param map 地图控制器
     * @param longitude 经度
     * @param latitude 纬度
     */
    public void animateCameraTo(AMap map, double longitude, double latitude) {
        // Takes longitude before latitude, the reverse of moveCameraAndWait. The flag is raised
        // here but not cleared; that is left to setCameraMoving.
        cameraMoving = true;
        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)),null);
    }

    /**
     * 移动相机到当前位置
     *
     * @param map 地图控制器
     * @param zoom 缩放级别（负数表示不改变缩放）
     */
    public void moveToCurrentLocation(AMap map, float zoom) {
        LocationService locationService = ServiceLocator.get(LocationService.class);
        Location location = locationService.getLastLocation(false);
        // Without a last known location, the camera is not moved.
        if (location != null) {
            moveCameraWithZoom(map, location.getLatitude(), location.getLongitude(), zoom);
        }
    }

    /**
     * 带缩放的相机移动
     *
     * @param map 地图控制器
     * @param latitude 纬度
     * @param longitude 经度
     * @param zoom 缩放级别（负数表示不改变缩放）
     */
    public void moveCameraWithZoom(AMap map, double latitude, double longitude, float zoom) {
        // A negative zoom keeps the current zoom level. Zero or more moves and zooms in one
        // update.
        if(zoom < 0){
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        }
    }

    /**
     * 设置地图边距
     *
     * @param map 地图控制器
     * @param marginsJson 边距 JSON 字符串
     */
    public void setMargins(AMap map, String marginsJson) {
        // A null argument resets all four margins to 0. A missing key reads as 0 through optInt.
        // Values are converted from standard units to pixels before they are stored.
        if(marginsJson != null){
            try {
                JSONObject margins = new JSONObject(marginsJson);
                marginLeft = DimensionUtils.standardUnitToPixel(margins.optInt("marginLeft"));
                marginTop = DimensionUtils.standardUnitToPixel(margins.optInt("marginTop"));
                marginRight = DimensionUtils.standardUnitToPixel(margins.optInt("marginRight"));
                marginBottom = DimensionUtils.standardUnitToPixel(margins.optInt("marginBottom"));
            } catch (JSONException e) {
                // On a parse error the previous margins stay in place, but the camera is still
                // refit below.
                ErrorReporter.report(e);
            }
        } else {
            marginLeft = 0;
            marginTop = 0;
            marginRight = 0;
            marginBottom = 0;
        }
        // The refit applies the new margins to the polylines in view.
        fitBounds(map);
    }

    public int createHeatLayer(AMap aMap,String heatLayerJson) {
        // The id is used up even when parsing fails. The returned id is then absent from
        // heatLayers, and later calls with it do nothing.
        layerIdCounter.incrementAndGet();
        HeatLayer heatLayer = new HeatLayer(aMap, layerIdCounter.get(), gridCache);
        if(heatLayer.parse(heatLayerJson)){
            heatLayer.show();
            heatLayers.put(layerIdCounter.get(), heatLayer);
        }
        return layerIdCounter.get();
    }

    public void removeHeatLayer(int id){
        HeatLayer heatLayer = heatLayers.get(id);
        if(heatLayer != null){
            heatLayer.destroy();
            heatLayers.remove(id);
        }
    }

    public void setHeatLayerValue(int id, int value) {
        HeatLayer heatLayer = heatLayers.get(id);
        if(heatLayer != null){
            heatLayer.setValue(value);
        }
    }

    public Object[] getHeatLayerPosition(int id) {
        HeatLayer heatLayer = heatLayers.get(id);
        if(heatLayer != null){
            double[] position = heatLayer.getPosition();
            // Boxes the first two values of the layer's position. An unknown id gives null.
            return new Object[]{position[0], position[1]};
        }
        return null;
    }

    public int addPoint(AMap map,String pointJson) {
        // A failed parse returns -1, but the counter has still advanced, so that id is skipped.
        layerIdCounter.incrementAndGet();
        PointItem pointItem = new PointItem(map, layerIdCounter.get(), gridCache);
        if(pointItem.parse(pointJson)){
            points.put(layerIdCounter.get(), pointItem);
            return layerIdCounter.get();
        } else {
            return -1;
        }
    }

    public void removePointFromGroups(int id){
        // The loop stops after the first group that removes the id, so a point is taken out of one
        // group at most. It is always dropped from the points map, and its marker leaves the map.
        for(MarkerGroup group : groups.values()){
            if(group.removePoint(id)){
                break;
            }
        }
        PointItem point = points.remove(id);
        if (point != null) {
            point.destroy();
        }
    }

    public void setPointLatLng(int id, double latitude, double longitude) {
        PointItem pointItem = points.get(id);
        if(pointItem != null){
            pointItem.setLatLng(latitude, longitude);
        }
    }

    public void setPointValue(int id, double value) {
        PointItem pointItem = points.get(id);
        if (pointItem != null) {
            pointItem.setValue(value);
        }
    }

    public double getPointValue(int id) {
        PointItem pointItem = points.get(id);
        if (pointItem != null) {
            return pointItem.getValue();
        }
        // -1 for an unknown id, which cannot be told apart from a point whose value is -1.
        return -1;
    }

    public void setPointAnchor(int id, double anchorX, double anchorY, int width, int height) {
        PointItem pointItem = points.get(id);
        if (pointItem == null) {
            return;
        }
        pointItem.setAnchor(anchorX, anchorY, width, height);
    }

    public Object[] getPointPosition(int id) {
        PointItem pointItem = points.get(id);
        if (pointItem != null) {
            double[] position = pointItem.getPosition();
            return new Object[]{position[0], position[1]};
        }
        return null;
    }

    public void setPointRect(int pointId, double top, double left, double bottom, double right, int side) {
        PointItem pointItem = points.get(pointId);
        if (pointItem == null) {
            return;
        }
        pointItem.setRect(top, left, bottom, right, side);
    }

    public int createGroup(AMap map, String params) {
        layerIdCounter.incrementAndGet();
        MarkerGroup markerGroup = new MarkerGroup(map, layerIdCounter.get());
        markerGroup.parse(params);
        groups.put(layerIdCounter.get(), markerGroup);
        return layerIdCounter.get();
    }

    public void setGroupData(int groupId, int viewIndex, String data) {
        MarkerGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        group.setData(viewIndex, data);
    }

    public void setGroupParams(int groupId, int viewIndex, String params) {
        MarkerGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject(params);
            // A missing key is passed as -1.
            group.setHeights(viewIndex, jsonObject.optInt("phih",-1), jsonObject.optInt("phnh",-1), jsonObject.optInt("phbh",-1));
        } catch (JSONException e){
            ErrorReporter.report(e);
        }
    }

    public void setGroupEnabled(int groupId, int viewIndex, int enabled) {
        MarkerGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        // Zero passes true and any other value passes false.
        group.setEnabled(viewIndex, enabled == 0);
    }

    /**
     * Either id being unknown makes the call a silent no-op.
     */
    public void addPointToGroup(int groupId, int pointId) {
        MarkerGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        PointItem pointItem = points.get(pointId);
        if (pointItem == null) {
            return;
        }
        group.addPoint(pointItem);
    }

    public void setGroupIndex(int groupId, int viewIndex) {
        MarkerGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        group.setIndex(viewIndex);
    }

    public int getGroupCount(int groupId) {
        MarkerGroup group = groups.get(groupId);
        if (group == null) {
            // -1 marks an unknown group.
            return -1;
        }
        return group.getCount();
    }

    public void setGroupFlag(int groupId, int flag) {
        MarkerGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        group.selectItem(flag);
    }

    public void addPointsToGroup(int groupId, int[] pointIds) {
        MarkerGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        // Unknown point ids are skipped, and the rest are still added.
        for(int i : pointIds){
            PointItem pointItem = points.get(i);
            if(pointItem != null){
                group.addPoint(pointItem);
            }
        }
    }

    public void setGroupItems(int groupId, int[] pointIds){
        MarkerGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        // Calls selectItem once for each id, in array order, the same call setGroupFlag makes with
        // a single flag.
        for(int i : pointIds){
            group.selectItem(i);
        }
    }

    /**
     * 将位置更新分发给所有标记组
     *
     * @param latLng 位置
     */
    public void updateGroupsLocation(LatLng latLng) {
        for (MarkerGroup group : groups.values()) {
            group.updateLocation(latLng);
        }
    }

    public void setCameraMoving(boolean cameraMoving) {
        this.cameraMoving = cameraMoving;
    }

    public boolean isCameraMoving() {
        return cameraMoving;
    }

    /**
     * The group's point ids are read before destroy. Those points are then dropped from the points
     * map by id.
     */
    public void removeGroup(int groupId){
        MarkerGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        groups.remove(groupId);
        List<Integer> idList = group.getPointIds();
        group.destroy();
        for(int i:idList){
            points.remove(i);
        }
    }

    public int createGridLayer(IAjxContext aContext, String layerJson, double scale, String nodeId, String indexLayerPath) {
        // Grid ids come from gridIdCounter, separate from layerIdCounter, so a grid id can equal a
        // layer id.
        gridIdCounter.incrementAndGet();
        GridLayer gridLayer = new GridLayer(layerJson,scale == 1,gridIdCounter.get());
        // Only a layer that parses is cached, but its id is returned either way. The scale == 1
        // test is passed to the constructor as a boolean.
        if (gridLayer.parse(indexLayerPath)) {
            gridCache.put(gridIdCounter.get(), gridLayer);
        }
        // A snapshot is taken only for a non-empty nodeId that does not contain "png".
        if(!TextUtils.isEmpty(nodeId) && !nodeId.contains("png")){
            String base64 = aContext.getJsContext().snapShotFromNodeID(nodeId);
            gridLayer.setSnapshot(aContext, base64);
        }
        return gridIdCounter.get();
    }

    public void removeGridLayer(int gridId){
        GridLayer gridLayer = gridCache.get(gridId);
        if(gridLayer != null){
            gridLayer.destroy();
            // The cache holds at most 100 entries. Adding more evicts the least recently used.
            gridCache.remove(gridId);
        }
    }

    /**
     * 根据ID查找图层
     * <p>
     * 在 groups、heatLayers 和 polylines 中查找指定 ID 的图层。
     * </p>
     *
     * @param id 图层ID
     * @return 找到的图层实例，如果不存在则返回 null
     */
    public MapLayer findLayer(int id) {
        // Searches in this order: group ids, children of each group, heat layer ids, children of
        // each heat layer, then polylines. The first match wins, and null comes back when nothing
        // matches.
        MarkerGroup group = groups.get(id);
        if (group != null) {
            return group;
        }
        for (MarkerGroup g : groups.values()) {
            MapLayer result = g.findChild(id);
            if (result != null) {
                return result;
            }
        }
        HeatLayer heat = heatLayers.get(id);
        if (heat != null) {
            return heat;
        }
        for (HeatLayer layer : heatLayers.values()) {
            MapLayer result = layer.findChild(id);
            if (result != null) {
                return result;
            }
        }
        return polylines.get(id);
    }

    /**
     * 释放所有图层资源
     * <p>
     * 释放所有标记组、热力图层和线条图层的资源。
     * </p>
     */
    public final void releaseAll() {
        // Destroys the layers but leaves all three maps filled, so callers must clear them;
        // clearAll does so right after. Points are not released here.
        for (MarkerGroup group : groups.values()) {
            group.destroy();
        }
        for (HeatLayer layer : heatLayers.values()) {
            layer.destroy();
        }
        for (PolylineLayer layer : polylines.values()) {
            layer.destroy();
        }
    }
}
