/*
 * The newer in-page alert, layered like AlertView but built through an AlertController. Besides
 * the Builder, the static show builds an alert from a JSON options string. It reads the title, the
 * message, three button texts, a list of rows and the cancelable flag into the params, and
 * connects every button and row to one listener. It then creates the alert, adds it to the current
 * page and plays its animation. Any choice dismisses the alert from the page and passes its which
 * to the JS callback.
 */
package com.valdevia.widget.ui;

import android.content.Context;
import android.view.View;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertController;
import unnamed.BasePage;
import unnamed.DialogButtonListener;
import unnamed.PageManager;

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

    /**
     * A page's call: shows over the current page the alert its options give ("title", "message",
     * "positive", "negative", "neutral" button texts, "items", "cancelable"). A button or a row
     * dismisses it and answers the callback with its which (-1, -2, -3) or the row's position.
     */
    public static void show(String options, JsFunctionCallback callback) throws JSONException {
        JSONObject json = new JSONObject(options);
        // The alert's views are built with this page's context and shown on this page.
        BasePage page = PageManager.getCurrentPage();
        Builder builder = new Builder(page.getContext());
        AlertController.AlertParams params = builder.params;
        // With the null fallback, a missing key stays null, so the controller gets no text at all
        // rather than an empty one.
        params.title = json.optString("title", null);
        params.message = json.optString("message", null);
        params.positiveText = json.optString("positive", null);
        params.negativeText = json.optString("negative", null);
        params.neutralText = json.optString("neutral", null);
        // optBoolean gives false when "cancelable" is absent; then neither back nor an outside tap
        // can cancel, since both need cancelable.
        params.cancelable = json.optBoolean("cancelable");
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            params.items = new CharSequence[items.length()];
            for (int i = 0; i < items.length(); i++) {
                // Rows keep the array's order, so the row at index 2 answers which 2.
                params.items[i] = items.getString(i);
            }
        }
        DialogButtonListener answer = (alert, which) -> {
            page.dismissAlertView(alert);
            callback.callback(which);
        };
        // No cancel listener is set here, so back on a cancelable alert dismisses it without
        // answering the callback.
        params.positiveListener = params.negativeListener = params.neutralListener = params.itemClickListener = answer;
        AlertViewNew alert = builder.create();
        // It is added to the page before show, so it is attached when it asks for focus.
        page.showAlertView(alert);
        alert.show();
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
            // The params go in before installContent builds the panel that getPanel returns.
            params.apply(alertView.controller);
            alertView.controller.installContent();
            alertView.cancelable = params.cancelable;
            // The params' flag is named cancelableOnTouchOutside and the layer's
            // canceledOnTouchOutside; both mean the same thing.
            alertView.canceledOnTouchOutside = params.cancelableOnTouchOutside;
            DialogButtonListener listener = cancelListener;
            if (listener != null) {
                // Which 0 means no button, as in AlertView.
                alertView.cancelListener = () -> listener.onClick(alertView, 0);
            }
            return alertView;
        }
    }
}
