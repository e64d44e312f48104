package com.valdevia.webivew.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.PageType;

/** A page showing the web "url" it is opened with. */
public class WebViewPage extends AbstractBasePage {
    private View contentView;

    @Override
    public PageType getPageType() {
        return PageType.WEB_VIEW_PAGE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
        contentView = webView;
        return contentView;
    }

    public String getUrl() {
        return getCallback().getString("url");
    }

    public View getContentView() {
        return contentView;
    }
}
