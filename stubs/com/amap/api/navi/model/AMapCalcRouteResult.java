// Stand-in for the maker's navigation SDK (com.amap.api.navi.model.AMapCalcRouteResult).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int calcRouteType;
    private final int errorCode;
    private final String errorDetail;
    private final int[] routeid;

    public AMapCalcRouteResult(int calcRouteType, int errorCode, String errorDetail, int[] routeid) {
        this.calcRouteType = calcRouteType;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.routeid = routeid;
    }

    public int getCalcRouteType() {
        return calcRouteType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int[] getRouteid() {
        return routeid;
    }
}
