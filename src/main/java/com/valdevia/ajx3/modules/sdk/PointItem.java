/*
 * Keeps one MarkerOptions as the point's source of truth. Every setter updates the options first
 * and copies the change to the marker when one exists, so changes made before parse are in the
 * options that addMarker reads. parse reads the point's JSON, finds its icon through the shared
 * grid cache and adds the marker, tagged with this item's id. destroy removes the marker, and
 * after that the setters change only the options.
 */
package com.valdevia.ajx3.modules.sdk;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

import unnamed.ErrorReporter;
import unnamed.GridLayer;
import unnamed.MapLayer;

/**
 * A JS point on the map: {"latitude", "longitude", "value", "gridId", "index"}, drawn as a marker
 * whose icon is cell "index" of grid layer "gridId".
 */
public class PointItem implements MapLayer {
    private final AMap map;
    public final int id;
    /**
     * A shared cache of grid layers by id; setIcon looks gridId up in it, so a grid that is
     * missing or evicted leaves the icon unchanged.
     */
    private final LruCache<Integer, GridLayer> grids;
    private final MarkerOptions options = new MarkerOptions();
    private Marker marker;
    private int gridId;
    private double value;
    /**
     * Null until setRect is called.
     */
    private double[] rect;
    private int side;

    public PointItem(AMap map, int id, LruCache<Integer, GridLayer> grids) {
        this.map = map;
        this.id = id;
        this.grids = grids;
    }

    /** False when the JSON or its position does not parse; else the marker is on the map. */
    public boolean parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            options.position(new LatLng(obj.getDouble("latitude"), obj.getDouble("longitude")));
            value = obj.optDouble("value", 0);
            gridId = obj.optInt("gridId", -1);
            // Runs before addMarker, so on the first parse only the options take the icon, and
            // addMarker then uses them.
            setIcon(obj.optInt("index", -1));
            marker = map.addMarker(options);
            // MapBridge's marker click sends the object's "handle" entry to the page.
            marker.setObject(Collections.singletonMap("handle", id));
            return true;
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    /** Takes cell index of its grid layer as icon; no change when the grid has no such icon. */
    public void setIcon(int index) {
        GridLayer grid = grids.get(gridId);
        Bitmap icon = grid == null ? null : grid.getIcon(index);
        if (icon != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(icon));
            if (marker != null) {
                marker.setIcon(options.getIcon());
            }
        }
    }

    public void setLatLng(double latitude, double longitude) {
        options.position(new LatLng(latitude, longitude));
        if (marker != null) {
            marker.setPosition(options.getPosition());
        }
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    /** The anchor as fractions of the icon; width and height scale the icon, in pixels. */
    public void setAnchor(double anchorX, double anchorY, int width, int height) {
        options.anchor((float) anchorX, (float) anchorY);
        // Scales whatever icon is currently held, so each call with a size rescales the result of
        // the previous one; a width or height of 0 or less keeps the icon as it is. For example, a
        // 40x40 icon with 80, 80 becomes 80x80.
        Bitmap icon = options.getIcon() == null ? null : options.getIcon().getBitmap();
        if (icon != null && width > 0 && height > 0) {
            options.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon, width, height, true)));
        }
        if (marker != null) {
            // setMarkerOptions pushes the whole options, anchor and icon included, in one call.
            marker.setMarkerOptions(options);
        }
    }

    /** {latitude, longitude} */
    public double[] getPosition() {
        // Reads the marker's position when the marker exists, and otherwise the last position set
        // in the options.
        LatLng position = marker != null ? marker.getPosition() : options.getPosition();
        return new double[]{position.latitude, position.longitude};
    }

    /** The touch area around the point, in pixels, and the side its label sits on. */
    public void setRect(double top, double left, double bottom, double right, int side) {
        this.rect = new double[]{top, left, bottom, right};
        this.side = side;
    }

    public double[] getRect() {
        return rect;
    }

    public Marker getMarker() {
        return marker;
    }

    @Override
    public void show() {
        if (marker != null) {
            marker.setVisible(true);
        }
    }

    @Override
    public void hide() {
        if (marker != null) {
            marker.setVisible(false);
        }
    }

    public void destroy() {
        if (marker != null) {
            // Clearing the field turns later show and hide, and the setters' marker updates, into
            // no-ops.
            marker.destroy();
            marker = null;
        }
    }
}
