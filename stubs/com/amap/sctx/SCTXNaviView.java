// Stand-in for the SCTX SDK's navigation view (com.amap.sctx.SCTXNaviView): a map view with the
// navigation screen's view modes; it draws nothing. Made on a context, it hands that context to
// the SDK's navigation service.
package com.amap.sctx;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.amap.sctx.service.SCTXServiceManager;

public class SCTXNaviView extends MapView {
    private int viewMode;
    private boolean resumed;
    private SCTXNaviViewListener listener;
    private SCTXNaviViewOptions options;

    public SCTXNaviView(Context context) {
        super(context);
        SCTXServiceManager.attach(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (listener != null) {
            listener.onSCTXNaviViewLoaded();
        }
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
    }

    public int getCurrentViewMode() {
        return viewMode;
    }

    /** Modes 0 to 2 are known; another mode is refused. */
    public boolean changeViewMode(int mode) {
        if (mode < 0 || mode > 2) {
            return false;
        }
        int old = viewMode;
        viewMode = mode;
        if (listener != null && old != mode) {
            listener.onViewModeChange(mode, old);
        }
        return true;
    }

    public void setSCTXNaviViewListener(SCTXNaviViewListener listener) {
        this.listener = listener;
    }

    public void setSCTXNaviViewOptions(SCTXNaviViewOptions options) {
        this.options = options;
    }
}
