// Stand-in for the maker's map SDK (com.amap.api.maps.model.animation.Animation).
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public class Animation {
    private long duration;
    private Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
