// Stand-in for the SCTX SDK's service manager (com.amap.sctx.service.SCTXServiceManager): hands out
// the one navigation service. The service learns the app's context from the first navigation view.
package com.amap.sctx.service;

import android.content.Context;

import com.amap.sctx.service.interfaces.IAMapNaviService;

public class SCTXServiceManager {
    private static final WalkNaviEngine NAVI_SERVICE = new WalkNaviEngine();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == IAMapNaviService.class ? (T) NAVI_SERVICE : null;
    }

    public static void attach(Context context) {
        NAVI_SERVICE.attach(context.getApplicationContext());
    }
}
