// Stand-in for the SCTX SDK (com.amap.sctx.DriverRouteManager): the driver's route session, bound to
// a navigation view or to none.
package com.amap.sctx;

import android.content.Context;

public class DriverRouteManager {
    private final RouteOverlayOptions options;
    private final SCTXNaviView naviView;

    public DriverRouteManager(Context context, RouteOverlayOptions options, SCTXNaviView naviView,
                              AMapPrivacyStatusListener listener) {
        this.options = options;
        this.naviView = naviView;
    }

    public SCTXNaviView getNaviView() {
        return naviView;
    }
}
