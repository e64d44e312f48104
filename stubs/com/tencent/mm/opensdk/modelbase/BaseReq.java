// Stand-in for the WeChat OpenSDK request base (com.tencent.mm.opensdk.modelbase.BaseReq): the
// SDK is served only as an AAR. Called members only.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
