// Stand-in for the SCTX SDK's navigation service (com.amap.sctx.service.interfaces.IAMapNaviService).
package com.amap.sctx.service.interfaces;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.sctx.driver.overlay.CustomOverlayScene;

import java.util.List;

public interface IAMapNaviService {
    void addCustomOverlayScene(CustomOverlayScene scene);

    void removeCustomOverlayScene(CustomOverlayScene scene);

    List<CustomOverlayScene> getCustomOverlayScenes();

    void addAMapNaviListener(AMapNaviListener listener);

    void removeAMapNaviListener(AMapNaviListener listener);

    /** A walking route from the device's current location to the given point. */
    boolean calculateWalkRoute(NaviLatLng to);

    AMapNaviPath getNaviPath();

    boolean startNavi(int type);

    void stopNavi();
}
