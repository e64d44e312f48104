/*
 * Implements ShareService by handing every call to the ShareManager singleton, which it fetches
 * again on each call. Any state, such as what initialize sets up, lives in ShareManager and not in
 * this object.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SocialShareProxy implements ShareService {
    /**
     * Not part of ShareService, so callers holding the interface type cannot reach it; it passes
     * the context and app ID on to ShareManager.
     */
    public void initialize(Context context, String appId) {
        ShareManager.getInstance().initialize(context, appId);
    }

    @Override
    public boolean isInstalled() {
        return ShareManager.getInstance().isInstalled();
    }

    @Override
    public boolean isSupported() {
        return ShareManager.getInstance().isSupported();
    }

    @Override
    public void finish(Activity activity) {
        ShareManager.getInstance().finish(activity);
    }

    @Override
    public boolean sendRequest(BaseReq request, ShareListener listener) {
        // The boolean comes straight from ShareManager, with no extra checks here.
        return ShareManager.getInstance().sendRequest(request, listener);
    }

    @Override
    public void handleIntent(Intent intent, Activity activity, LaunchListener listener) {
        ShareManager.getInstance().handleIntent(intent, activity, listener);

    }

    /**
     * title, description and scene pass through untouched, so their meaning is whatever ShareManager
     * gives them.
     */
    public void shareContent(String title, String description, int scene, ShareListener listener) {
        ShareManager.getInstance().shareContent(title, description, scene, listener);

    }

    @Override
    public void handleLaunch(Bundle bundle, Activity activity, LaunchListener listener) {
        ShareManager.getInstance().handleLaunch(bundle, activity, listener);
    }
}
