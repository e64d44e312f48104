// Stand-in for the maker's map SDK (com.amap.api.maps.model.Marker): a marker kept by the map
// stand-in until it is removed.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public class Marker {
    private final AMap map;
    private MarkerOptions options;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible;
    private boolean removed;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isRemoved() {
        return removed;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.onRemoved(this);
        }
    }

    public void destroy() {
        remove();
        icon = null;
    }

    private Animation animation;

    public String getSnippet() {
        return options.getSnippet();
    }

    /** The marker takes the options' icon, position and snippet. */
    public void setMarkerOptions(MarkerOptions options) {
        this.options = options;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** The stand-in draws no frames: a move animation puts the marker at its target at once. */
    public void startAnimation() {
        if (animation instanceof TranslateAnimation) {
            position = ((TranslateAnimation) animation).target;
        }
    }
}
