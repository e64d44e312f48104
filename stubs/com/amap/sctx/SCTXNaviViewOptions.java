// Stand-in for the SCTX SDK (com.amap.sctx.SCTXNaviViewOptions): the navigation view's options.
package com.amap.sctx;

public class SCTXNaviViewOptions {
    private NaviAngleMode angleMode = NaviAngleMode.CAR_UP_MODE;
    private NaviViewMapMode mapMode = NaviViewMapMode.DAY;

    public void setNaviAngleMode(NaviAngleMode mode) {
        angleMode = mode;
    }

    public NaviAngleMode getNaviAngleMode() {
        return angleMode;
    }

    public void setNaviViewMapMode(NaviViewMapMode mode) {
        mapMode = mode;
    }

    public NaviViewMapMode getNaviViewMapMode() {
        return mapMode;
    }

    public enum NaviAngleMode {
        CAR_UP_MODE, NORTH_UP_MODE
    }

    public enum NaviViewMapMode {
        AUTO, DAY, NEIGHT
    }
}
