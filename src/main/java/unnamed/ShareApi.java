/*
 * The DingTalk share API: register the app, check support and installation, send a request with a
 * callback, and drive the share activity through onCreate, onReq, finish and close.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

/** Sharing to DingTalk: the request sent to it and the share activity it answers through. */
public interface ShareApi {
    void registerApp(Context context, String appId, boolean forceImpl);

    boolean isSupportApi();

    boolean isAppInstalled();

    boolean sendReq(BaseReq baseReq, ShareCallback callback);

    void onCreate(Bundle bundle, Activity activity, ShareActivityListener activityListener);

    void onReq(Activity activity);

    void finish(Activity activity);

    void close(Activity activity);
}
