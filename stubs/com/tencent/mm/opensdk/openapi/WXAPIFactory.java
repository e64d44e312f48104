// Stand-in for the WeChat OpenSDK factory (com.tencent.mm.opensdk.openapi.WXAPIFactory): the SDK is
// served only as an AAR, and WeChat is another app. No WeChat is installed unless a caller installs
// one with installApp: then a sent request goes to it, and its response comes back as WeChat sends
// it, in an intent that starts the app's ".wxapi.WXEntryActivity"; handleIntent reads it from there.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** The other app: answers a request. */
    public interface Responder {
        BaseResp answer(BaseReq req);
    }

    private static volatile Responder installed;

    /** Installs (or with null, removes) the other app. */
    public static void installApp(Responder responder) {
        installed = responder;
    }

    /**
     * appId and checkSignature are ignored, whereas the OpenSDK's API registers under the app id
     * and, with checkSignature true, checks WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Responder responder = installed;
                if (responder == null || req == null) {
                    return false;
                }
                // The responder answers before sendReq returns, whereas the OpenSDK hands the
                // request to the WeChat app.
                BaseResp resp = responder.answer(req);
                if (resp != null) {
                    resp.transaction = req.transaction;
                    Bundle extras = new Bundle();
                    resp.toBundle(extras);
                    app.startActivity(new Intent().setClassName(app.getPackageName(),
                            app.getPackageName() + ".wxapi.WXEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }
        };
    }
}
