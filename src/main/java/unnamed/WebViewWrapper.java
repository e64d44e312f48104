/*
 * Adapts a WebViewHost to WebViewController, forwarding navigation calls and turning JS calls into
 * javascript: URLs; interface registration and touch toggling do nothing.
 */
package unnamed;

import androidx.annotation.NonNull;

public class WebViewWrapper implements WebViewController {
    public final WebViewHost webView;

    public WebViewWrapper(@NonNull WebViewHost webView) {
        this.webView = webView;
    }

    @Override
    public void registerJsInterface(String interfaceName, JsActionResponse jsInterface) {
    }

    @Override
    public void callJs(String action, String jsonParams) {
        // jsonParams is inserted verbatim, e.g. action "cb" with {"a":1} gives
        // javascript:cb({"a":1}).
        String jsCallback = "javascript:" + action + "(" + jsonParams + ")";
        webView.loadJs(jsCallback);
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
    }

    @Override
    public boolean canGoBack() {
        return this.webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        // With no history it returns false and does not navigate.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void stopLoading() {
        this.webView.stopLoading();
    }

    @Override
    public void goBackOrForward(int steps) {
        // As on the web view: goBackOrForward(1) moves forward one entry, -1 back one.
        this.webView.goBackOrForward(steps);
    }
}
