// Stand-in for the SCTX SDK (com.amap.sctx.SCTXNaviViewOptions): the navigation view's options.
package com.amap.sctx;

public class SCTXNaviViewOptions {
    public enum NaviAngleMode {
        CAR_UP_MODE, NORTH_UP_MODE
    }

    public enum NaviViewMapMode {
        AUTO, DAY, NEIGHT
    }
}
