/*
 * Hands each new instance to the shared Ajx3ViewHelper from its constructor, as soon as the view
 * exists.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.Ajx3ViewHelper;

/** The next-turn tip of the driving guidance. */
public class Ajx3NextTurnTipView extends FrameLayout {

    public Ajx3NextTurnTipView(Context context) {
        super(context);
        Ajx3ViewHelper.getInstance().setNextTurnTipView(this);
    }
}
