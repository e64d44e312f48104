// Stand-in for the maker's navigation SDK (com.amap.api.navi.model.AMapNaviRouteNotifyData): a type the navigation
// listener names; the stand-in engine sends none.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
