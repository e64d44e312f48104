/*
 * A single call that hands a tapped marker object, with a context, to native handling.
 */
package unnamed;

import android.content.Context;

/** Native handling of a tap on a map marker. */
public interface ActionDispatcher {
    void handleMarkerClick(Context context, Object markerObject);
}
