// Stand-in for the DingTalk share SDK request (com.android.dingtalk.share.ddsharemodule.message.BaseReq):
// no jar is served. Called members only.
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseReq {
    public String mTransaction;
}
