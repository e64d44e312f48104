// Stand-in for the DingTalk share SDK API (com.android.dingtalk.share.ddsharemodule.IDDShareApi).
// Called members only.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean isDDSupportAPI();

    boolean isDDAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
