/*
 * Turns an intent's hierarchical data URI into a page class plus a Callback holding its query
 * parameters. It starts that page on the top page, or on the activity's page manager when no page
 * is open. Inner-scheme URIs are resolved by host through PageEventBus, http and https go to the
 * web page, and every other scheme is ignored. The first routed intent also records whether it
 * came from outside the app.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.Ajx3Page;

/**
 * Routes intents with a data URI to pages. The app's own scheme names a page id as its host
 * ("valdevia://ajx3?url=..."), resolved through the page bus; an unknown id is a protocol error.
 * Other URIs open in the web page.
 */
public class IntentRouter {
    private final NewMapActivity activity;
    private boolean externalLaunch;
    private boolean routed;

    public IntentRouter(NewMapActivity activity) {
        this.activity = activity;
    }

    public void route(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // Opaque URIs such as mailto:a are skipped, because Uri.getQueryParameterNames throws on
        // them.
        if (data == null || data.isOpaque()) {
            return;
        }
        if (!routed) {
            routed = true;
            // Only the first routed intent decides this; an intent without a true from_inner extra
            // counts as external.
            externalLaunch = !intent.getBooleanExtra("from_inner", false);
        }
        Callback callback = new Callback();
        for (String name : data.getQueryParameterNames()) {
            // For a repeated name, only the first value is kept.
            callback.putString(name, data.getQueryParameter(name));
        }
        Class<?> pageClass;
        if (SchemeChecker.isInnerScheme(data.getScheme())) {
            PageEventBus.ClassResolver resolver = PageEventBus.getClassResolver();
            pageClass = resolver == null ? null : resolver.resolve(data.getHost());
            if (pageClass == null) {
                PageEventBus.ProtocolCallback protocol = PageEventBus.getProtocolCallback();
                if (protocol != null) {
                    protocol.onProtocolError(data.getScheme(), data.getHost(), "unknown page");
                }
                return;
            }
        } else if ("http".equals(data.getScheme()) || "https".equals(data.getScheme())) {
            // Put after the query parameters, so it replaces any url parameter with the whole URI.
            callback.putString("url", data.toString());
            pageClass = com.valdevia.webivew.page.WebViewPage.class;
        } else {
            return;
        }
        // An Ajx3Page needs a url parameter; without one the intent is dropped.
        if (pageClass == Ajx3Page.class && callback.getString("url") == null) {
            return;
        }
        BasePage top = PageManager.getTopPage();
        if (top != null) {
            PageNavigator.startPage(top, pageClass, callback);
        } else if (activity.pageManager != null) {
            PageNavigator.startPage(activity.pageManager, pageClass, callback);
        }
    }

    /** Whether the first intent routed came from outside the app. */
    public boolean isExternalLaunch() {
        return externalLaunch;
    }
}
