// Stand-in for the WeChat OpenSDK share request (com.tencent.mm.opensdk.modelmsg.SendMessageToWX):
// the SDK is served only as an AAR. Called members only.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
