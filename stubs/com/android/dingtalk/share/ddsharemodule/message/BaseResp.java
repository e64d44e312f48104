// Stand-in for the DingTalk share SDK response (com.android.dingtalk.share.ddsharemodule.message.BaseResp):
// no jar is served. The response travels back to the app in the extras of an intent.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class BaseResp {
    public int mErrCode;
    public String mErrStr;
    public String mTransaction;

    public void toBundle(Bundle bundle) {
        bundle.putInt("_dd_errcode", mErrCode);
        bundle.putString("_dd_errstr", mErrStr);
        bundle.putString("_dd_transaction", mTransaction);
    }

    public void fromBundle(Bundle bundle) {
        mErrCode = bundle.getInt("_dd_errcode");
        mErrStr = bundle.getString("_dd_errstr");
        mTransaction = bundle.getString("_dd_transaction");
    }
}
