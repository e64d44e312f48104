/*
 * The WeChat share contract: check installation and support, send a request with its listener, and
 * hand the entry activity's intent or launch to the implementation.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Sharing to WeChat: the request sent to it and the entry activity it answers through. */
public interface ShareService {
    boolean isInstalled();

    boolean isSupported();

    void finish(Activity activity);

    boolean sendRequest(BaseReq request, ShareListener listener);

    void handleIntent(Intent intent, Activity activity, LaunchListener listener);

    void handleLaunch(Bundle bundle, Activity activity, LaunchListener listener);
}
