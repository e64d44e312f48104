/*
 * A plain WebView subclass whose loadJs hands its url unchanged to loadUrl, so a "javascript:" url
 * runs in the loaded page.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of the web pages; it also runs "javascript:" urls. */
public class WebViewHost extends WebView {

    public WebViewHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadJs(String url) {
        loadUrl(url);
    }
}
