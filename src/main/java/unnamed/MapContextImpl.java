/*
 * Holds the single map view. It is created once and placed in whichever container is bound last.
 * Marker-click listeners go into a copy-on-write list, and the map gets this object's dispatcher
 * as its one marker-click listener, so every added listener hears each click.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Owns the one map view: made when the map module starts, shown in the container it is bound to. */
public class MapContextImpl implements MapContext {
    private MapView mapView;

    void createMap(Context context) {
        // The guard means only the first createMap call builds anything; later calls keep the
        // first holder and view.
        if (mapView == null) {
            // The holder is built on the application context, whatever context is passed in.
            viewHolder = new NaviViewHolder(context.getApplicationContext());
            mapView = viewHolder.getNaviView();
        }
    }

    @Override
    public AMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }

    @Override
    public void bindContainer(RelativeLayout container) {
        if (mapView == null || container == null) {
            return;
        }
        // A view can have only one parent, so it is detached from its old container first; without
        // this, addView would throw.
        if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        // Index 0 puts the map view beneath the container's other children, and it fills the
        // container.
        container.addView(mapView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private NaviViewHolder viewHolder;
    private final List<AMap.OnMarkerClickListener> markerClickListeners = new CopyOnWriteArrayList<>();

    @Override
    public NaviViewHolder getViewHolder() {
        return viewHolder;
    }

    /** The map keeps one marker-click listener: this one hands each click to all added; true if any took it. */
    @Override
    public void addOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        // The dispatcher is installed while the list is still empty; later additions only join the
        // list that the dispatcher reads.
        if (markerClickListeners.isEmpty() && getMap() != null) {
            getMap().setOnMarkerClickListener(this::dispatchMarkerClick);
        }
        // A listener already in the list is not added again, so it is not called twice per click.
        if (!markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    private boolean dispatchMarkerClick(Marker marker) {
        boolean handled = false;
        for (AMap.OnMarkerClickListener listener : markerClickListeners) {
            // The non-short-circuit |= calls every listener even after one returns true; for
            // example, false, true, false gives true.
            handled |= listener.onMarkerClick(marker);
        }
        return handled;
    }
}
