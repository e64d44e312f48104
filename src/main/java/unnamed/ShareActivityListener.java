/*
 * Callback pair for the request and the response the DingTalk share activity has handled.
 */
package unnamed;

import android.app.Activity;

/** Told when the share activity has handled DingTalk's request or response. */
public interface ShareActivityListener {
    void onReq(Activity activity);

    void onResp(Activity activity);
}
