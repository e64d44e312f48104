// Stand-in for the maker's navigation route page (com.amap.api.navi.AmapNaviPage): called members
// only. The route activity belongs to the navigation engine, which the machine lacks, so none is
// ever open and leaving it has nothing to close.
package com.amap.api.navi;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void exitRouteActivity() {
    }
}
