/*
 * What the running map activity shows to others: handling of first and new intents, a layout, and
 * a check for whether a page is hidden.
 */
package unnamed;

import android.content.Intent;
import android.widget.RelativeLayout;

/** The running map activity, as the router and the map bridge see it. */
public interface MapHost {
    void handleNewIntent(Intent intent);

    void handleIntent(Intent intent);

    RelativeLayout getSctxView();

    boolean isAjxPageHidden();
}
