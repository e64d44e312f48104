/*
 * Singleton WeChat share handler built on WechatHandler. initialize creates the API object that
 * every other method reaches through getWxApi, so it must run first. A request stores its
 * listener; WeChat's answer reaches onWxResponse through the entry activity, which hands it to
 * that listener once. Launch and intent handling pass through to the inherited handlers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * The app's WeChat entry handler: sends share requests, and hands WeChat's answer, which comes back
 * through the entry activity, to the listener of the last request.
 */
public class ShareManager extends WechatHandler {
    private static final ShareManager INSTANCE = new ShareManager();
    /**
     * Only one listener is held, so a new request replaces the listener of an earlier request that
     * has not been answered.
     */
    private ShareListener shareListener;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appId) {
        // The second argument comes from RequestInfo under the "wetchatId" key; the result goes
        // into the wxApi field inherited from WechatHandler.
        wxApi = new WxApiImpl(appId, new RequestInfo(context).getString("wetchatId"));
    }

    public boolean isInstalled() {
        return getWxApi().isInstalled();
    }

    public boolean isSupported() {
        return getWxApi().isSupported();
    }

    public void finish(Activity activity) {
        handleActivity(activity);
    }

    public boolean sendRequest(BaseReq request, ShareListener listener) {
        // Stored before sending, so a response that arrives quickly still finds the listener.
        shareListener = listener;
        return getWxApi().sendReq(request);
    }

    public void handleIntent(Intent intent, Activity activity, LaunchListener listener) {
        handleNewIntent(intent, activity, listener);
    }

    /** Shares a title and description to a WeChat scene (the session, the timeline, ...). */
    public void shareContent(String title, String description, int scene, ShareListener listener) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene;
        // The send result is discarded, so after a failed send the listener stays stored until the
        // next response or request.
        sendRequest(req, listener);
    }

    public void handleLaunch(Bundle bundle, Activity activity, LaunchListener listener) {
        // The bundle is not read; the activity's own intent goes to the inherited two-argument
        // handleIntent.
        handleIntent(activity.getIntent(), listener);
    }

    @Override
    public void onWxResponse(BaseResp baseResp) {
        ShareListener listener = shareListener;
        // Read and cleared before the call, so each listener hears at most once and can start a
        // new request from its callback.
        shareListener = null;
        if (listener != null) {
            listener.onShareResult(baseResp.errCode, baseResp.errStr);
        }
    }
}
