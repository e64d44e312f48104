/*
 * The app's view of the WeChat SDK: install and support checks, sending requests, and handing
 * incoming intents to a handler.
 */
package unnamed;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/** The app's WeChat API. */
public interface WxApi {
    boolean isInstalled();

    boolean isSupported();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
