/*
 * The older in-page alert: an AlertLayer whose content and entry animation come from an
 * AlertViewController. The Builder collects the title, message, positive button and a cancel
 * listener into AlertParams. create makes the view, applies the params to its controller and
 * builds the view, then copies the cancel flags and wraps the cancel listener. Call show only on
 * an alert from create, since the panel exists only after createView.
 */
package com.valdevia.widget.ui;

import android.content.Context;
import android.view.View;

import unnamed.AlertButtonListener;
import unnamed.AlertViewController;

/** The classic in-page alert, built by its {@link Builder} through an {@link AlertViewController}. */
public class AlertView extends AlertLayer {
    /**
     * Made in the constructor with this layer, so every alert has its own controller.
     */
    private final AlertViewController controller;

    public AlertView(Context context) {
        super(context);
        controller = new AlertViewController(context, this);
    }

    @Override
    View getPanel() {
        // Read by the outside-tap check; it has a value only after createView.
        return controller.dialogView;
    }

    /** Shows itself with its entry animation. */
    public void show() {
        // Visible and focused first, then the controller animates the panel in.
        onShow();
        controller.startEntryAnimation();
    }

    public static class Builder {
        public final AlertViewController.AlertParams params;
        private AlertButtonListener cancelListener;

        public Builder(Context context) {
            params = new AlertViewController.AlertParams(context);
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, AlertButtonListener listener) {
            // The text is read from resources right away, through the params' context.
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setCancelListener(AlertButtonListener listener) {
            cancelListener = listener;
            return this;
        }

        /** The alert with its content built from the params. */
        public AlertView create() {
            AlertView alertView = new AlertView(params.context);
            // The params go in before createView, so the view is built from them.
            params.apply(alertView.controller);
            alertView.controller.createView();
            alertView.cancelable = params.cancelable;
            alertView.canceledOnTouchOutside = params.canceledOnTouchOutside;
            AlertButtonListener listener = cancelListener;
            if (listener != null) {
                // The listener gets the alert and 0, as no button was pressed; without a listener,
                // cancel just dismisses the layer.
                alertView.cancelListener = () -> listener.onClick(alertView, 0);
            }
            return alertView;
        }
    }
}
