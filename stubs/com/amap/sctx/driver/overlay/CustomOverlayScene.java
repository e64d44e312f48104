// Stand-in for the SCTX SDK's custom overlay scene (com.amap.sctx.driver.overlay.CustomOverlayScene):
// markers the navigation map shows over its route.
package com.amap.sctx.driver.overlay;

import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class CustomOverlayScene {
    private final List<MarkerOptions> markers = new ArrayList<>();

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
