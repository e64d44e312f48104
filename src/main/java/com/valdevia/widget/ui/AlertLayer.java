/*
 * Base of the in-page alerts: a FrameLayout that takes every touch, so the page below can't be
 * used, and holds a panel that subclasses supply. Back, and a tap outside the panel, lead to
 * cancel, which runs the cancel listener if one is set and otherwise removes the layer from its
 * parent. onShow makes the layer visible and gives it focus, so it receives the back key.
 */
package com.valdevia.widget.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * An in-page alert: a layer over the page that takes every touch and holds the dialog's panel.
 * Back, or (when allowed) a tap beside the panel, cancels it if it is cancelable.
 */
abstract class AlertLayer extends android.widget.FrameLayout {
    /**
     * Needed for back to cancel, and also for an outside tap to cancel.
     */
    boolean cancelable;
    /**
     * Has effect only while cancelable is also true.
     */
    boolean canceledOnTouchOutside;
    /** Its builder's cancel listener, called with which 0 (no button). */
    Runnable cancelListener;

    AlertLayer(Context context) {
        super(context);
        // Clickable, so touches that miss the panel still end here and never reach the page below.
        setClickable(true);
        // Lets the layer take focus in touch mode, which onShow needs so the layer gets key
        // events.
        setFocusableInTouchMode(true);
    }

    /** The dialog's panel, once its content is built. */
    abstract View getPanel();

    /** Cancelled by back or by a tap beside the panel: its cancel listener runs, or it is dismissed. */
    void cancel() {
        // With a listener set, the layer is not removed here; the listener must dismiss it if it
        // should go.
        if (cancelListener != null) {
            cancelListener.run();
        } else {
            dismiss();
        }
    }

    void onShow() {
        setVisibility(VISIBLE);
        requestFocus();
    }

    /** Takes itself off the layer it is shown in. */
    public void dismiss() {
        // Does nothing when the layer has no parent, so calling dismiss twice is harmless.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift counts. The event's x and y are in this layer's coordinates, and
        // the panel's hit rect is in its parent's, so the two match while the panel is a direct
        // child of the layer.
        if (event.getAction() == MotionEvent.ACTION_UP && cancelable && canceledOnTouchOutside) {
            Rect panel = new Rect();
            getPanel().getHitRect(panel);
            if (!panel.contains((int) event.getX(), (int) event.getY())) {
                cancel();
            }
        }
        // Always consumed, so no touch passes through to the page.
        return true;
    }
}
