/*
 * Drives SDK sign-in through the shared ImServices manager and keeps the resulting status in a
 * volatile field that getStatus reads. On success it opens the conversation and group services
 * before it tells the ImStatusManager listeners, so the listeners can use those services. A failed
 * sign-in leaves the status unchanged, and a kick-out sets it back to signed out. A separate set
 * of business ids is kept under the object's lock, apart from the session.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMAuthListener;
import com.alibaba.android.ark.AIMError;

import java.util.HashSet;
import java.util.Set;

/** Signs the SDK session in and out and turns its answers into ImStatusManager events. */
public class ImLoginManager {
    private final ImServices services;
    private final Set<String> bizIds = new HashSet<>();
    private volatile ImStatus status = ImStatus.IM_STATUS_NON_LOGIN;

    public ImLoginManager(ImServices services, ImConfig config) {
        this.services = services;
    }

    public synchronized boolean registerBiz(String bizId) {
        // Returns false for a null or empty id, and for an id already registered, because Set.add
        // reports duplicates.
        return !TextUtils.isEmpty(bizId) && bizIds.add(bizId);
    }

    public synchronized boolean unregisterBiz(String bizId) {
        return bizIds.remove(bizId);
    }

    public void login(final String uid, final ImCallback callback) {
        services.manager.Login(uid, new AIMAuthListener() {
            @Override
            public void OnLoginSuccess() {
                UserSession.setLastUid(uid);
                services.init();
                status = ImStatus.IM_STATUS_LOGIN_ED;
                // Listeners hear onAuthSuccess first, then onStatusChanged with
                // IM_STATUS_LOGIN_ED, and only then does the caller's callback run.
                ImStatusManager.getInstance().notifyAuthSuccess();
                ImStatusManager.getInstance().notifyStatusChanged(status);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void OnLoginFailed(AIMError aimError) {
                ImError error = new ImError(aimError);
                ImStatusManager.getInstance().notifyAuthError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void OnKickout(String reason) {
                // Only onKicked is sent here; no onStatusChanged follows.
                status = ImStatus.IM_STATUS_NON_LOGIN;
                ImStatusManager.getInstance().notifyKicked(reason);
            }
        });
    }

    /**
     * Signs out without waiting for the SDK. The status change, the listener calls and the
     * callback's onSuccess all follow at once, and the callback never gets onError.
     */
    public void logout(ImCallback callback) {
        services.manager.Logout();
        status = ImStatus.IM_STATUS_NON_LOGIN;
        ImStatusManager.getInstance().notifyStatusChanged(status);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public ImStatus getStatus() {
        return status;
    }
}
