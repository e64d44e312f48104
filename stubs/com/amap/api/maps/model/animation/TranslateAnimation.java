// Stand-in for the maker's map SDK (com.amap.api.maps.model.animation.TranslateAnimation): moves a
// marker to its target.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    public final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }
}
