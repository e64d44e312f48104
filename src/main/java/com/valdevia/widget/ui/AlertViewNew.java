package com.valdevia.widget.ui;

import android.content.Context;
import android.view.View;

import unnamed.AlertController;
import unnamed.DialogButtonListener;

/** The new-style in-page alert, built by its {@link Builder} through an {@link AlertController}. */
public class AlertViewNew extends AlertLayer {
    private final AlertController controller;

    public AlertViewNew(Context context) {
        super(context);
        controller = new AlertController(context, this);
    }

    @Override
    View getPanel() {
        return controller.parentPanel;
    }

    /** Shows itself with its entry animation. */
    public void show() {
        onShow();
        controller.playAnimation();
    }

    public static class Builder {
        public final AlertController.AlertParams params;
        private DialogButtonListener cancelListener;

        public Builder(Context context) {
            params = new AlertController.AlertParams(context);
        }

        public Builder setCancelListener(DialogButtonListener listener) {
            cancelListener = listener;
            return this;
        }

        /** The alert with its content built from the params. */
        public AlertViewNew create() {
            AlertViewNew alertView = new AlertViewNew(params.context);
            params.apply(alertView.controller);
            alertView.controller.installContent();
            alertView.cancelable = params.cancelable;
            alertView.canceledOnTouchOutside = params.cancelableOnTouchOutside;
            DialogButtonListener listener = cancelListener;
            if (listener != null) {
                alertView.cancelListener = () -> listener.onClick(alertView, 0);
            }
            return alertView;
        }
    }
}
