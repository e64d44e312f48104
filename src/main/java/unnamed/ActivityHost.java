/*
 * What pages may ask of their host activity: hearing when a JS view shows or hides and when a page
 * exits, exiting the app, and setting a screenshot callback.
 */
package unnamed;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/** The host activity, as its pages see it. */
public interface ActivityHost {
    void onAjxShown(IAjxContext context);

    void onAjxHide();

    void onPageExit(String url);

    void exitApp();

    void setScreenshotCallback(JsFunctionCallback callback);
}
