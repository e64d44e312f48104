/*
 * Draws a driving route on an AMap map as one traffic-textured polyline, plus markers for the
 * start, the end, waypoints and shops, and moves the camera to frame them. drawRoute gathers the
 * TMC segments from every step of drivePath, buildTrafficRoute turns them into routeOptions, and
 * addPolyline puts the line on the map and records it in polylines. Every map object created is
 * kept in a field or list so clearOverlays can take it all down again. zoomToSpan depends on
 * polylines and so only frames the route after drawRoute has run.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.common.R;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteOverlay {
    public DrivePath drivePath;
    public AMap map;
    public LatLng startPoint;
    public LatLng endPoint;
    public Bitmap originIcon;
    public Bitmap destinationIcon;
    public Marker originMarker;
    public Marker destinationMarker;
    /**
     * Polylines added by addPolyline; getLatLngBounds reads them and clearOverlays removes and
     * empties them.
     */
    public List<Polyline> polylines = new ArrayList<>();
    /**
     * Built by buildTrafficRoute and consumed by drawRoute; it stays null, and nothing is drawn,
     * until some call sees at least one TMC.
     */
    public PolylineOptions routeOptions;
    /**
     * Markers from addPoiMarkers, held so clearOverlays can remove them; the list is final and is
     * only cleared, never replaced.
     */
    public final List<Marker> poiMarkers = new ArrayList<>();
    public List<PoiMarkerData> poiList;
    public final List<Marker> shopMarkers = new ArrayList<>();
    public List<LocationIcon> shopList;

    /**
     * Leaves the icons and both lists null, so start and end markers use the bundled drawables and
     * addPoiMarkers and addShopMarkers return at once.
     */
    public DriveRouteOverlay(AMap amap, DrivePath drivePath,
                             LatLng startPoint, LatLng endPoint) {
        this.map = amap;
        this.drivePath = drivePath;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public DriveRouteOverlay(AMap amap, DrivePath drivePath,
                             LatLng startPoint, LatLng endPoint,
                             Bitmap originIcon, Bitmap destinationIcon, List<PoiMarkerData> poiList, List<LocationIcon> shopList) {
        this.map = amap;
        this.drivePath = drivePath;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.originIcon = originIcon;
        this.destinationIcon = destinationIcon;
        this.poiList = poiList;
        this.shopList = shopList;
    }

    /**
     * 添加途经点的Marker到地图上显示。
     */
    public void addPoiMarkers() {
        if (poiList == null || poiList.size() <= 0){
            return;
        }
        for (int i = 0; i < poiList.size(); i++) {
            PoiMarkerData data = poiList.get(i);
            if (data == null){
                continue;
            }
            // The point is skipped when either coordinate is zero or negative; l2 is used as
            // longitude and l3 as latitude in the LatLng below.
            if (Double.parseDouble(data.l2) <= 0 || Double.parseDouble(data.l3) <= 0){
                continue;
            }
            MarkerOptions options = new MarkerOptions();
            // The context is looked up by the entry's poiid; the custom image is used only when
            // itemimg is non-empty and a context is found, otherwise a 33 by 33 default waypoint
            // bitmap is used.
            IAjxContext context = Ajx.getInstance().getAjxContext(data.poiid);
            if (!TextUtils.isEmpty(data.itemimg) && context != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(BitmapLoader.load(context, data.itemimg)));
            } else {
                options.icon(BitmapDescriptorFactory.fromBitmap(ResourceBitmaps.getBitmap(R.drawable.map_ic_tujingdian, 33, 33)));
            }
            options.anchor(0.5F, 0.5F);
            options.position(new LatLng(Double.parseDouble(data.l3), Double.parseDouble(data.l2)));
            Marker marker = map.addMarker(options);
            poiMarkers.add(marker);
        }
    }

    public void addShopMarkers() {
        if (shopList == null || shopList.isEmpty()) {
            return;
        }

        for (int i = 0; i < shopList.size(); i++) {
            LocationIcon locationIcon = shopList.get(i);
            if (locationIcon == null) {
                continue;
            }
            MarkerOptions options = new MarkerOptions();
            // Shops are looked up by their timestamp; an entry with no context, or a null map, is
            // skipped and gets no marker at all.
            IAjxContext context = Ajx.getInstance().getAjxContext(locationIcon.timestamp);
            if (context == null || map == null) {
                continue;
            }
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapLoader.load(context, locationIcon.icon)));
            options.anchor(0.5F, 0.5F);
            options.position(new LatLng(locationIcon.lat, locationIcon.lon));
            Marker marker = map.addMarker(options);
            shopMarkers.add(marker);
        }

    }

    /**
     * The parameters come in left, top, right, bottom order, but newLatLngBoundsRect takes left,
     * right, top, bottom, so they are reordered in the call below.
     */
    public void zoomToSpan(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // The bounds come only from drawn polylines, not from startPoint; startPoint must still be
        // non-null or the camera does not move.
        if (startPoint != null) {
            if (map == null) {
                return;
            }
            try {
                LatLngBounds bounds = getLatLngBounds();

                map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom));
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }
    }

    public void zoomToEndpoint(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Frames just the straight span between start and end, ignoring the route's shape; both
        // points must be set.
        if (startPoint != null && endPoint != null) {
            if (map == null) {
                return;
            }
            try {
                LatLngBounds bounds = getLatLngBoundsEndpoint();

                map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom));
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Includes every vertex of every drawn polyline, so the result depends on drawRoute having
     * added at least one line.
     */
    public LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (polylines != null) {
            for (Polyline line : polylines) {
                for (LatLng p : line.getPoints()) {
                    b.include(p);
                }
            }
        }
        return b.build();
    }

    public final LatLngBounds getLatLngBoundsEndpoint() {
        LatLngBounds.Builder b = LatLngBounds.builder();

        b.include(startPoint);
        b.include(endPoint);

        return b.build();
    }

    /**
     * Despite its name it shows both ends: a marker that is null or removed from the map is
     * created again, and one that only has been hidden is made visible, so repeated calls never
     * stack duplicates.
     */
    public void showEndPoint() {
        if (startPoint != null) {
            if (originMarker == null || originMarker.isRemoved()) {
                originMarker = addOriginMarker(startPoint);
            } else if (!originMarker.isVisible()) {
                originMarker.setVisible(true);
            }
        }

        if (endPoint != null) {
            if (destinationMarker == null || destinationMarker.isRemoved()) {
                destinationMarker = addDestinationMarker(endPoint);
            } else if (!destinationMarker.isVisible()) {
                destinationMarker.setVisible(true);
            }
        }
    }

    /**
     * Takes down every map object this overlay made and resets the marker fields to null, so a
     * later showEndPoint creates fresh markers.
     */
    public void clearOverlays() {
        if (polylines != null) {
            for (Polyline line : polylines) {
                line.remove();
            }
            polylines.clear();
        }

        if (originMarker != null) {
            originMarker.setVisible(false);
            originMarker.remove();
            originMarker.destroy();
            originMarker = null;
        }

        if (destinationMarker != null) {
            destinationMarker.setVisible(false);
            destinationMarker.remove();
            destinationMarker.destroy();
            destinationMarker = null;
        }
        if (poiMarkers.size() > 0) {
            for (Marker marker : poiMarkers) {
                marker.setVisible(false);
                marker.remove();
                marker.destroy();
            }
            poiMarkers.clear();
        }
        if (!shopMarkers.isEmpty()) {
            for (Marker marker : shopMarkers) {
                marker.setVisible(false);
                marker.remove();
                marker.destroy();
            }
            shopMarkers.clear();
        }
    }

    public void drawRoute() {
        try {
            if (map == null) {
                return;
            }

            if (drivePath == null) {
                return;
            }
            List<TMC> tmcs = new ArrayList<>();
            // TMCs are appended step by step in route order, so the polyline follows the path from
            // start to end.
            List<DriveStep> steps = drivePath.getSteps();
            for (DriveStep step : steps) {
                tmcs.addAll(step.getTMCs());
            }
            buildTrafficRoute(tmcs);
            // Draws nothing when routeOptions is null.
            addPolyline(routeOptions);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public final void buildTrafficRoute(List<TMC> tmcs) {
        if (map == null) {
            return;
        }

        // With a null or empty list routeOptions is left as it was.
        if (tmcs != null && tmcs.size() > 0) {
            routeOptions = new PolylineOptions();
            int lineWidthDp = 30;
            // A width of 30 dp is converted to pixels for the current screen density.
            routeOptions.width(ResourceBitmaps.dpToPx(ActivityRegistry.getContext(), lineWidthDp));
            List<Integer> types = new ArrayList<>();
            // The first point of the first TMC is added once before the loop, so the line holds
            // one more point than there are type entries: TMCs with 3 and 2 points give 6 points
            // and 5 types, and each type belongs to the segment ending at its point.
            LatLonPoint point = tmcs.get(0).getPolyline().get(0);
            routeOptions.add(toLatLng(point));
            for (int i = 0; i < tmcs.size(); i++) {
                TMC segment = tmcs.get(i);
                int type = getTrafficLevel(segment.getStatus());
                List<LatLonPoint> polyline = segment.getPolyline();
                for (int j = 0; j < polyline.size(); j++) {
                    point = polyline.get(j);
                    routeOptions.add(toLatLng(point));
                    types.add(type);
                }
            }
            // The order of this list is fixed: getTrafficLevel returns 0 to 4, and each of those
            // values picks the entry at that position.
            List<BitmapDescriptor> textList = new ArrayList<>();
            textList.add(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_green));
            textList.add(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_slow));
            textList.add(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_bad));
            textList.add(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_serious));
            textList.add(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_no));
            routeOptions.setUseTexture(true);
            routeOptions.setCustomTextureList(textList);
            routeOptions.setCustomTextureIndex(types);

        }
    }

    /**
     * 根据路况状态返回对应纹理的下标。
     */
    public final int getTrafficLevel(String status) {
        // Matching is exact and case-sensitive; any other string, including null, falls through to
        // 4, the last texture.
        if ("畅通".equals(status)) {
            return 0;
        }

        if ("缓行".equals(status)) {
            return 1;
        }

        if ("拥堵".equals(status)) {
            return 2;
        }

        if ("严重拥堵".equals(status)) {
            return 3;
        }

        return 4;
    }

    public void addPolyline(PolylineOptions polylineOptions) {
        if (polylineOptions == null) {
            return;
        }
        // Only a non-null result is recorded, so getLatLngBounds and clearOverlays see only lines
        // that reached the map.
        Polyline polyline = map.addPolyline(polylineOptions);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    public final Marker addDestinationMarker(LatLng position) {
        MarkerOptions options = new MarkerOptions();
        // Without a supplied icon a 30 by 40 bundled destination bitmap is used; the centre anchor
        // puts the icon's middle on the point.
        if (destinationIcon != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(destinationIcon));
        } else {
            options.icon(BitmapDescriptorFactory.fromBitmap(ResourceBitmaps.getBitmap(R.drawable.map_icon_destination, 30, 40)));
        }
        options.anchor(0.5F, 0.5F);
        options.position(position);
        return map.addMarker(options);
    }

    public final Marker addOriginMarker(LatLng position) {
        MarkerOptions options = new MarkerOptions();
        // Same rule as addDestinationMarker, using the origin icon or its 30 by 40 bundled
        // fallback.
        if (originIcon != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(originIcon));
        } else {
            options.icon(BitmapDescriptorFactory.fromBitmap(ResourceBitmaps.getBitmap(R.drawable.map_icon_origin, 30, 40)));
        }
        options.anchor(0.5F, 0.5F);
        options.position(position);
        return map.addMarker(options);
    }

    public LatLng toLatLng(LatLonPoint point) {
        // Converts the search library's point type to the map type, keeping latitude first.
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

}
