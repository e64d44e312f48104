/*
 * A page that inflates a WebView layout, connects the JavaScript bridge and loads the "url" from
 * the page's arguments. The bridge gets this page as its JsActionContext and a WebViewWrapper
 * around the WebView, through which actions answer JavaScript callbacks. Options parsed from the
 * URL itself set the title text and decide whether the title bar and the progress bar show. The
 * progress bar then follows the WebView's load progress. isAvailable tells whether the page still
 * has a page manager.
 */
package com.valdevia.webivew.page;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.autonavi.minimap.common.R;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.widget.ui.TitleBar;

import unnamed.JsActionContext;
import unnamed.PageType;
import unnamed.UrlParams;
import unnamed.WebViewHost;
import unnamed.WebViewWrapper;

/**
 * A page showing the web "url" it is opened with under its title bar; the web side's actions run
 * on it while it is open.
 */
public class WebViewPage extends AbstractBasePage implements JsActionContext {
    /**
     * Kept from onCreateView so getContentView can return it; null before that.
     */
    private View contentView;

    @Override
    public PageType getPageType() {
        return PageType.WEB_VIEW_PAGE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.webview_page, container, false);
        WebViewHost webView = contentView.findViewById(R.id.webview);
        // Without this the page's scripts, and so every call to the bridge, would not run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Scripts reach the bridge as "jsInterface"; only its send method carries
        // @JavascriptInterface, so only send can be called from the page.
        webView.addJavascriptInterface(new JavaScriptMethods(this, new WebViewWrapper(webView)), "jsInterface");
        String url = getUrl();
        // With no "url", nothing loads, and the title bar and progress bar keep the layout's
        // defaults.
        if (url != null) {
            // The URL's own options: the title, whether the title bar and the progress bar show.
            UrlParams options = new UrlParams(Uri.parse(url));
            TitleBar titleBar = contentView.findViewById(R.id.titleBar);
            titleBar.setVisibility(options.isTitleBarEnabled() ? View.VISIBLE : View.GONE);
            titleBar.getmTitleTView().setText(options.getTitle());
            ProgressBar progress = contentView.findViewById(R.id.progress);
            progress.setVisibility(options.isProgressEnabled() ? View.VISIBLE : View.GONE);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Each progress step of the WebView goes straight to the bar; this still runs
                    // while the bar is hidden.
                    progress.setProgress(newProgress);
                }
            });
            // Loaded only after the client is set, so the first progress steps already reach the
            // bar.
            webView.loadUrl(url);
        }
        return contentView;
    }

    public String getUrl() {
        return getCallback().getString("url");
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean isAvailable() {
        return getPageManager() != null;
    }

    @Override
    public Object getPage() {
        return this;
    }
}
