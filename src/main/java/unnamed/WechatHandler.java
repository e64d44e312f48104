/*
 * Base class for handling intents returned by the WeChat open SDK. Each intent is passed to a
 * lazily created WxApi, which reports requests and responses back through an IWXAPIEventHandler. A
 * response goes first to the subclass's onWxResponse and then to the optional WechatCallback,
 * while a request reaches only the callback. handleNewIntent stores the new intent on the activity
 * before processing it and finishes the activity if processing throws.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WechatHandler {

    public WxApi wxApi;

    public abstract void onWxResponse(BaseResp baseResp);

    public void handleIntent(Intent intent, WechatCallback wechatCallback) {
        processIntent(intent, wechatCallback);
    }

    public void handleActivity(Activity activity) {
        hideKeyboard(activity);
    }

    public WxApi getWxApi() {
        // Built on first use from the app context's id and its "wetchatId" config string, then
        // cached in wxApi for later calls.
        if (wxApi==null) {
            AppContext appContext = ServiceLocator.get(ActionProviderService.class).getAppContext();
            wxApi = new WxApiImpl(appContext.getAppId(),appContext.getConfig().getString("wetchatId"));
        }
        return wxApi;
    }

    public void processIntent(Intent intent, final WechatCallback wechatCallback) {
        getWxApi().handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                if (wechatCallback != null) {
                    wechatCallback.onReq();
                }
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // The subclass sees the response before the callback is told; the callback
                // receives no argument, so it learns only that a response arrived.
                WechatHandler.this.onWxResponse(baseResp);
                if (wechatCallback != null) {
                    wechatCallback.onResp();
                }
            }
        });
    }

    public final void finishActivity(Activity activity) {
        activity.finish();
    }

    public void handleNewIntent(Intent intent, Activity activity, WechatCallback wechatCallback) {
        // The intent is stored first so that getIntent, here and in any later reads by the
        // activity, returns the new one.
        activity.setIntent(intent);
        try {
            processIntent(activity.getIntent(), wechatCallback);
        } catch (Exception e) {
            // Any exception during processing closes the activity instead of propagating.
            finishActivity(activity);
        }
    }

    /**
     * Does nothing when the input method service or the focused view is missing; otherwise it
     * hides the soft keyboard from the focused view's window with no flags.
     */
    public final void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

}
