/*
 * Acts as both the action dispatcher and the overlay service. A marker click only overwrites the
 * stored object, so getLastMarkerObject returns the most recent tap, or null before any tap.
 */
package unnamed;

import android.content.Context;

/**
 * The map overlay service. No native action is defined for a marker: its tap reaches JS through
 * MapBridge's onPointOverlayClick, so the dispatcher only records the last tapped marker's object.
 */
public class MapOverlayImpl implements ActionDispatcher, OverlayService {
    private Object lastMarkerObject;

    @Override
    public void handleMarkerClick(Context context, Object markerObject) {
        lastMarkerObject = markerObject;
    }

    public Object getLastMarkerObject() {
        return lastMarkerObject;
    }
}
