// Stand-in for the DingTalk share SDK factory (com.android.dingtalk.share.ddsharemodule.DDShareApiFactory):
// no jar is served, and DingTalk is another app. No DingTalk is installed unless a caller installs
// one with installApp: then a sent request goes to it, and its response comes back in an intent that
// starts the app's ".ddshare.DDShareActivity"; handleIntent reads it from there.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DDShareApiFactory {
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
     * The appId and forceImpl arguments are ignored in this stub; in the DingTalk SDK the appId
     * identifies the sharing app to DingTalk.
     */
    public static IDDShareApi createDDShareApi(Context context, String appId, boolean forceImpl) {
        final Context app = context.getApplicationContext();
        return new IDDShareApi() {
            // In this stub, this check and isDDAppInstalled only ask whether installApp has set a
            // responder. The DingTalk SDK instead checks whether the DingTalk app is on the
            // device, and for this method also whether its version supports the share API.
            @Override
            public boolean isDDSupportAPI() {
                return installed != null;
            }

            @Override
            public boolean isDDAppInstalled() {
                return installed != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Responder responder = installed;
                if (responder == null || req == null) {
                    return false;
                }
                BaseResp resp = responder.answer(req);
                if (resp != null) {
                    resp.mTransaction = req.mTransaction;
                    Bundle extras = new Bundle();
                    resp.toBundle(extras);
                    app.startActivity(new Intent().setClassName(app.getPackageName(),
                            app.getPackageName() + ".ddshare.DDShareActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_dd_errcode")) {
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
