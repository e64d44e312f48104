/*
 * Hosts one AJX page. onCreateView builds the AjxView from the arguments the page was opened with
 * and, when the debugger is on, wires the debug menu. onResume reports the view's context to an
 * ActivityHost host, and onDestroy destroys the view. Callers reach the view or its context
 * through the getters, and JS ends the page through close.
 */
package com.valdevia.ajx3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.ajx3.AjxView;
import com.autonavi.minimap.ajx3.context.IAjxContext;

import unnamed.ActivityHost;
import unnamed.AjxDebugMenu;
import unnamed.BasePage;
import unnamed.PageNode;
import unnamed.PageType;

/** A page hosting an AJX view: it loads the "url" it is opened with, with its "jsData". */
public class Ajx3Page extends BasePage {
    private AjxView ajxView;

    @Override
    public PageType getPageType() {
        return PageType.AJX3_PAGE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ajxView = new AjxView(inflater.getContext());
        ajxView.load(getCallback().getString("url"), getCallback().getObject("jsData"));
        // With the AJX debugger switched on, a long press on the page opens the debug menu.
        if (AjxDebugMenu.isAjx3Debugger()) {
            AjxDebugMenu.openDebugger();
            ajxView.setOnLongClickListener(AjxDebugMenu.instance);
        }
        return ajxView;
    }

    public AjxView getAjxView() {
        return ajxView;
    }

    /** JS: the page closes with its answer (the login page: its token info), handed on as it closes. */
    public void close(String result) {
        // Setting the result before finish() lets it go out with the page as it closes.
        setResult(PageNode.Action.OK, result);
        finish();
    }

    /** The page itself holds its AJX context. */
    public Ajx3Page getAjxFragment() {
        return this;
    }

    public IAjxContext getAjxContext() {
        // Null until onCreateView has built the view.
        return ajxView == null ? null : ajxView.getAjxContext();
    }

    /** Shown: the host hears of it, and intents that waited for a shown page go on. */
    @Override
    public void onResume() {
        // A host that is not an ActivityHost gets no notice, and this check guards the cast.
        if (getActivity() instanceof ActivityHost) {
            ((ActivityHost) getActivity()).onAjxShown(getAjxContext());
        }
    }

    @Override
    public void onDestroy() {
        if (ajxView != null) {
            ajxView.destroy();
        }
    }
}
