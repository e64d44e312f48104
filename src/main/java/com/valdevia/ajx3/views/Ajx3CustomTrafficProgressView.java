/*
 * Registers each new instance with the shared Ajx3ViewHelper from its constructor, so the helper
 * is handed the view as soon as it exists.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.Ajx3ViewHelper;

/** The traffic progress bar of the route under guidance. */
public class Ajx3CustomTrafficProgressView extends FrameLayout {

    public Ajx3CustomTrafficProgressView(Context context) {
        super(context);
        Ajx3ViewHelper.getInstance().setTrafficProgressView(this);
    }
}
