// Stand-in for the WeChat OpenSDK event handler (com.tencent.mm.opensdk.openapi.IWXAPIEventHandler):
// the SDK is served only as an AAR.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
