/*
 * Two ways for the JS bridge to pass intents to the host activity: routed, or opened as a scheme.
 */
package unnamed;

import android.content.Intent;

/** The host activity, as the JS bridge sees it: intents routed on behalf of JS. */
public interface ActivityBridge {
    void routeIntentFromBridge(Intent intent);

    void openSchemeIntent(Intent intent);
}
