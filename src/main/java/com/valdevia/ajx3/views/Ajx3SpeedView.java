/*
 * Builds an empty FrameLayout child as the section layout and adds it before handing itself to
 * Ajx3ViewHelper, so the child is already in place when the helper receives the view.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.Ajx3ViewHelper;

/** The speed view of the driving guidance; its speed section fades in when the guide is shown. */
public class Ajx3SpeedView extends FrameLayout {
    private final View sectionLayout;

    public Ajx3SpeedView(Context context) {
        super(context);
        sectionLayout = new FrameLayout(context);
        addView(sectionLayout);
        Ajx3ViewHelper.getInstance().setSpeedView(this);
    }

    public View getSectionLayout() {
        return sectionLayout;
    }
}
