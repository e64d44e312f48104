/*
 * Registers each new instance with the shared Ajx3ViewHelper from its constructor, so the helper
 * is handed the view as soon as it exists.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.Ajx3ViewHelper;

/** The enlarged intersection view of the driving guidance. */
public class Ajx3ZoomInIntersectionView extends FrameLayout {

    public Ajx3ZoomInIntersectionView(Context context) {
        super(context);
        Ajx3ViewHelper.getInstance().setZoomInIntersectionView(this);
    }
}
