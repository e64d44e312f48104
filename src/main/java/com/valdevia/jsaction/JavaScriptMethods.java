/*
 * Runs native actions that a web page asks for and sends their answers back into the page. send
 * gets a JSON message, posts it to the main thread, finds the action class by its "action" name in
 * a fixed table, makes a fresh instance, hands it this bridge and calls handle with the "param"
 * object and a request holding the action name and callback. The action answers later through
 * callJs, which forwards to the WebViewController only when a callback name was given. Parse and
 * reflection errors go to ErrorReporter and end that message.
 */
package com.valdevia.jsaction;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.ErrorReporter;
import unnamed.JsAction;
import unnamed.JsActionContext;
import unnamed.JsActionRequest;
import unnamed.NavBarColorAction;
import unnamed.PermissionJsAction;
import unnamed.WebViewController;

/**
 * The bridge of a web page: the web side sends {"action", "param", "callback"} and the action of
 * that name runs on the main thread; it answers by calling the JS function named by "callback".
 */
public class JavaScriptMethods {
    /**
     * Filled once at class load. A name not in it gives null, and the message is dropped without
     * any answer.
     */
    private static final Map<String, Class<? extends JsAction>> ACTIONS = new HashMap<>();

    static {
        ACTIONS.put("changeNavBarColor", NavBarColorAction.class);
        ACTIONS.put("checkPermission", PermissionJsAction.class);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final JsActionContext jsActionContext;
    private final WebViewController webViewController;

    public JavaScriptMethods(JsActionContext jsActionContext, WebViewController webViewController) {
        this.jsActionContext = jsActionContext;
        this.webViewController = webViewController;
    }

    public JsActionContext getJsActionContext() {
        return jsActionContext;
    }

    /** Calls the JS function callbackId with the JSON; a request without a callback gets nothing. */
    public void callJs(String callbackId, String json) {
        // optString gives "" when "callback" is absent, so such a request is never answered.
        if (!TextUtils.isEmpty(callbackId)) {
            webViewController.callJs(callbackId, json);
        }
    }

    /** A message from the web side; an action nobody has is dropped. */
    @JavascriptInterface
    public void send(String message) {
        // Parsing and handling run on the main thread, so actions may touch views; send itself
        // returns at once.
        mainHandler.post(() -> {
            try {
                JSONObject json = new JSONObject(message);
                Class<? extends JsAction> type = ACTIONS.get(json.optString("action"));
                if (type == null) {
                    return;
                }
                // A new instance per message, so actions keep no state between calls; a class that
                // can't be built this way ends in the reflective catch below.
                JsAction action = type.newInstance();
                action.setJavaScriptMethods(this);
                // A missing or non-object "param" becomes an empty object, so handle never gets
                // null.
                JSONObject param = json.optJSONObject("param");
                action.handle(param == null ? new JSONObject() : param,
                        new JsActionRequest(json.optString("action"), json.optString("callback")));
            } catch (JSONException | ReflectiveOperationException e) {
                ErrorReporter.report(e);
            }
        });
    }
}
