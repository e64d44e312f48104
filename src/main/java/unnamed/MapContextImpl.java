package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

/** Owns the one map view: made when the map module starts, shown in the container it is bound to. */
public class MapContextImpl implements MapContext {
    private MapView mapView;

    void createMap(Context context) {
        if (mapView == null) {
            mapView = new MapView(context.getApplicationContext());
        }
    }

    @Override
    public AMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }

    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void bindContainer(RelativeLayout container) {
        if (mapView == null || container == null) {
            return;
        }
        if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        container.addView(mapView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
