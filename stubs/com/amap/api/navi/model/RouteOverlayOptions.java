// Stand-in for the maker's navigation SDK (com.amap.api.navi.model.RouteOverlayOptions): route textures.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {
    private Bitmap unknownTraffic, veryJamTraffic, passFairRoute;

    public void setUnknownTraffic(Bitmap bitmap) {
        unknownTraffic = bitmap;
    }

    public void setVeryJamTraffic(Bitmap bitmap) {
        veryJamTraffic = bitmap;
    }

    public void setPassFairRoute(Bitmap bitmap) {
        passFairRoute = bitmap;
    }
}
