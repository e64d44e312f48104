package com.valdevia.webivew.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.common.R;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.JsActionContext;
import unnamed.PageType;
import unnamed.WebViewHost;
import unnamed.WebViewWrapper;

/**
 * A page showing the web "url" it is opened with under its title bar; the web side's actions run
 * on it while it is open.
 */
public class WebViewPage extends AbstractBasePage implements JsActionContext {
    private View contentView;

    @Override
    public PageType getPageType() {
        return PageType.WEB_VIEW_PAGE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.webview_page, container, false);
        WebViewHost webView = contentView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptMethods(this, new WebViewWrapper(webView)), "jsInterface");
        String url = getUrl();
        if (url != null) {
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
