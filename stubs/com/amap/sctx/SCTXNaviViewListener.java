// Stand-in for the SCTX SDK (com.amap.sctx.SCTXNaviViewListener).
package com.amap.sctx;

public interface SCTXNaviViewListener {
    void onNaviAngleModeChanged(SCTXNaviViewOptions.NaviAngleMode mode);

    boolean onNaviBackClick();

    void onNaviSettingClick();

    void onNaviViewMapModeChanged(SCTXNaviViewOptions.NaviViewMapMode mode);

    void onNaviViewShowMode(int mode);

    void onOverviewButtonClick();

    void onSCTXNaviViewLoaded();

    void onViewModeChange(int currentViewMode, int lastViewMode);
}
