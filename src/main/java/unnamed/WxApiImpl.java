/*
 * Wraps a single SDK instance that is created on the application and registered with the WeChat id
 * at construction, so every call goes through that registered instance. The separate app id is
 * used only to tag requests that arrive without a transaction.
 */
package unnamed;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdevia.global.AMapAppGlobal;

/** The WeChat SDK's API, registered with the app's WeChat id; requests get a transaction of the app id. */
public class WxApiImpl implements WxApi {
    private final String appId;
    private final IWXAPI api;

    public WxApiImpl(String appId, String wechatId) {
        this.appId = appId;
        this.api = WXAPIFactory.createWXAPI(AMapAppGlobal.getApplication(), wechatId, true);
        api.registerApp(wechatId);
    }

    @Override
    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    @Override
    public boolean isSupported() {
        return api.isWXAppSupportAPI();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req.transaction == null) {
            // The tag is the app id followed by the current time in ms; for example, id "x" at
            // time 1234 gives "x1234". A transaction that is already set is kept.
            req.transaction = appId + System.currentTimeMillis();
        }
        return api.sendReq(req);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }
}
