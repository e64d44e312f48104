/*
 * Gives one shared entry point to an IM SDK. initialize stores a config once; after that,
 * registerBiz, login, logout and the status queries go through a login manager created lazily from
 * that config. Login and logout take effect through status events. The listener registered with
 * the status manager inits the services and attaches conversation, group and group-member
 * listeners when the status first becomes logged in. It detaches them, releases the services and
 * clears the conversation cache on logout or kick. Conversation calls treat a null service as not
 * logged in, read the cache first where they can, and report failures through the callback with
 * codes -2 for bad input, -3 for setup or uid problems and -4 for not logged in.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.ark.AIMConvCreateSingleConvParam;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMGroupService;

import java.util.HashMap;
import java.util.List;

public class IMService {

    private ImServices services;
    /**
     * Volatile because getLoginManager reads it outside the lock in its double-checked creation.
     */
    private volatile ImLoginManager loginManager;
    private ConversationCache conversationCache;
    private ImStatusManager.StatusListener statusListener;
    private final ListenerDispatcher listeners;

    /**
     * Static and set at most once by initialize; methods copy it into a local before checking it
     * for null.
     */
    private static ImConfig config;

    public static IMService getInstance() {
        return IMServiceHolder.getInstance();
    }

    private static class IMServiceHolder {

        private static final IMService INSTANCE = new IMService();

        private static IMService getInstance() {
            return INSTANCE;
        }
    }

    private IMService() {
        this.services = new ImServices();
        this.conversationCache = new ConversationCache();
        this.listeners = new ListenerDispatcher(this.conversationCache);

        // The listener keeps its own last status, so setup and cleanup run on transitions and not
        // on every event.
        this.statusListener = new ImStatusManager.StatusListener() {

            private ImStatus currentStatus = ImStatus.IM_STATUS_NON_LOGIN;

            @Override
            public synchronized void onStatusChanged(ImStatus status) {
                // NON_LOGIN to LOGIN_ED runs onLoginSuccess, and a repeated LOGIN_ED only
                // re-records it. From LOGIN_ED, only a change straight to NON_LOGIN runs cleanup;
                // any other status is just recorded, and a later NON_LOGIN then does not clean up.
                if (currentStatus != ImStatus.IM_STATUS_LOGIN_ED
                        && status == ImStatus.IM_STATUS_LOGIN_ED) {
                    currentStatus = status;
                    onLoginSuccess();
                } else if (currentStatus == ImStatus.IM_STATUS_LOGIN_ED
                        && status == ImStatus.IM_STATUS_NON_LOGIN) {
                    currentStatus = status;
                    onLogoutComplete();
                } else {
                    currentStatus = status;
                }
            }

            // Runs the logout cleanup whatever the recorded status, and records NON_LOGIN, so a
            // later login inits the services again and a later logout does not clean up twice.
            @Override
            public synchronized void onKicked(String kickReason) {
                currentStatus = ImStatus.IM_STATUS_NON_LOGIN;
                onLogoutComplete();
            }

            @Override
            public synchronized void onAuthSuccess() {
                LoginStateNotifier.getInstance().notifyLogin();
                listeners.attachConversationService(services.convService);
            }

            @Override
            public void onAuthError(ImError error) {
                ImLog.error("IMService", "auth error:" + error.toString());
            }

            private void onLoginSuccess() {
                // init runs before the attaches, which read services.convService and
                // services.groupService after it.
                services.init();
                LoginStateNotifier.getInstance().notifyLogin();

                listeners.attachConversationService(services.convService);
                listeners.attachGroupService(services.groupService);

                // The group service is also the source for group-member events.
                listeners.attachGroupMemberService(services.groupService);
            }

            private void onLogoutComplete() {
                // 登出时
                UserSession.clear();
                LoginStateNotifier.getInstance().notifyLogout();

                // Detaching holds the IMService monitor, the same lock that login and logout hold.
                // It comes before release so listeners are removed from the services before they
                // are torn down, and the cache is cleared last.
                synchronized (IMService.this) {
                    listeners.detachConversationService(services.convService);
                    listeners.detachGroupService(services.groupService);
                    listeners.detachGroupMemberService(services.groupService);
                }

                services.release();
                conversationCache.clear();
            }
        };

    }

    /**
     * 初始化，需要先调用该方法
     *
     * @param config
     */
    public static synchronized void initialize(ImConfig config) {
        // Later calls are ignored, even with a different config.
        if (IMService.config != null) {
            return;
        }
        IMService.config = config;
        UserSession.init(config.context);
    }

    /**
     * 注册业务
     *
     * @param bizId
     * @return 未初始化时返回false
     */
    public boolean registerBiz(String bizId) {
        ImConfig config = IMService.config;
        if (config == null) {
            ImLog.warn("IMService", "registerBiz error, invoke initialize method first.");
            return false;
        }
        // Every entry point registers the same listener before acting, so status events arrive
        // whichever call comes first.
        ImStatusManager.getInstance().registerStatusListener(statusListener);
        return getLoginManager(config).registerBiz(bizId);
    }

    /**
     * 注销业务
     *
     * @param bizId
     * @return 未初始化时返回false
     */
    public boolean unregisterBiz(String bizId) {
        ImConfig config = IMService.config;
        if (config == null) {
            ImLog.warn("IMService", "unregisterBiz error, invoke initialize method first.");
            return false;
        }
        ImStatusManager.getInstance().registerStatusListener(statusListener);
        return getLoginManager(config).unregisterBiz(bizId);
    }

    /**
     * 登录，使用uid来登录.
     *
     * @param callback
     * @param uid
     */
    public synchronized void login(String uid, ImCallback callback) {
        ImConfig config = IMService.config;
        if (config == null) {
            if (callback != null) {
                callback.onError(new ImError(-3, "invoke initialize method first."));
            }
            ImLog.warn("IMService", "login error, invoke initialize method first.");
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            if (callback != null) {
                callback.onError(new ImError(-2, "uid can not be null."));
            }
            ImLog.warn("IMService", "login error, uid can not be null.");
            return;
        }
        // A stored last uid that differs from the requested one blocks login: last "a" with uid
        // "b" gives error -3. The same uid, or no stored uid, goes on to the login manager.
        String lastUid = UserSession.getLastUid();
        if (!TextUtils.isEmpty(lastUid) && !lastUid.equals(uid)) {
            ImError error =
                    new ImError(
                            -3,
                            "login error, uid is changed, you should logout first；last uid："
                                    + lastUid
                                    + ", current uid: "
                                    + uid);
            if (callback != null) {
                callback.onError(error);
            }
            ImLog.warn("IMService", error.toString());
            return;
        }
        ImStatusManager.getInstance().registerStatusListener(statusListener);
        getLoginManager(config).login(uid, callback);
    }

    /**
     * 登出
     *
     * @param callback
     */
    public synchronized void logout(ImCallback callback) {
        ImConfig config = IMService.config;
        if (config == null) {
            if (callback != null) {
                callback.onError(new ImError(-3, "invoke initialize method first."));
            }
            ImLog.warn("IMService", "logout error, invoke initialize method first.");
            return;
        }
        ImStatusManager.getInstance().registerStatusListener(statusListener);
        getLoginManager(config).logout(callback);
    }

    /**
     * 是否登录
     */
    public boolean isLoggedIn() {
        return getLoginStatus() == ImStatus.IM_STATUS_LOGIN_ED;
    }

    /**
     * 获取登陆状态
     *
     * @return
     * @see ImStatus
     */
    public ImStatus getLoginStatus() {
        ImConfig config = IMService.config;
        if (config == null) {
            // Before initialize this reports NON_LOGIN without creating a login manager;
            // afterwards the manager is created if needed.
            return ImStatus.IM_STATUS_NON_LOGIN;
        }
        return getLoginManager(config).getStatus();
    }

    /**
     * 获取缓存中的会话
     *
     * @return List of <code>Conversation</code>
     */
    public List<Conversation> getCachedConversations() {
        return conversationCache.getAll();
    }

    /**
     * 获取会话
     *
     * @param cid      待获取的cid
     * @param callback 会话获取到时的回调
     */
    public void getConversation(String cid, ConversationCallback callback) {
        // With a null callback nothing is done at all. A cache hit answers synchronously;
        // otherwise the service answers later through GetConversationCallback, which is also
        // handed the cache.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            callback.onError(new ImError(-2, "cid is null."));
            return;
        }

        Conversation cacheConversation = getCacheConversation(cid);
        if (cacheConversation != null) {
            callback.onSuccess(cacheConversation);
            return;
        }

        AIMConvService conversationService = services.convService;
        if (conversationService != null) {
            conversationService.GetConversation(
                    cid, new GetConversationCallback(conversationCache, callback));
        } else {
            callback.onError(new ImError(-4, "you are not login."));
            ImLog.warn("IMService", String.format("%s, you are not login.", "getConversation fail"));
        }
    }

    /**
     * 从缓存中获取会话，如果没有返回null
     *
     * @param cid
     */
    public Conversation getCacheConversation(String cid) {
        if (TextUtils.isEmpty(cid)) {
            ImLog.warn("IMService", "getCacheConversation fail, cid is null.");
            return null;
        }
        return conversationCache.get(cid);
    }

    /**
     * 创建Single类型的会话
     *
     * @param ext      会话扩展
     * @param callback 异步回调
     */
    public void createSingleConversation(
            String single, String other, HashMap<String, String> ext, final ConversationCallback callback) {
        AIMConvService conversationService = services.convService;
        // When not logged in and the callback is null, this returns silently, without a log line.
        if (conversationService == null) {
            if (callback != null) {
                callback.onError(new ImError(-4, "you are not login."));
                ImLog.warn(
                        "IMService", String.format("%s, you are not login.", "createSingleConversation fail"));
            }
            return;
        }
        AIMConvCreateSingleConvParam convParam = ParamBuilder.buildCreateSingleParam(single, other);
        // The caller's ext map is set on the parameters built from the two ids.
        convParam.ext = ext;
        conversationService.CreateSingleConversation(
                convParam, new CreateSingleCallback(callback), null);
    }

    /**
     * 创建多人会话
     *
     * @param uidList  包含创建群聊成员id的list
     * @param callback 异步回调
     */
    public void createGroupConversation(
            final List<String> uidList,
            final String name,
            final String avatar,
            final String notice,
            final String ext,
            final HashMap<String, String> grouExt,
            final CreateGroupCallback callback) {
        AIMGroupService aimGroupService = services.groupService;
        // A missing group service gets the same -2 invalid-parameter error as a null or empty uid
        // list, not the -4 used elsewhere.
        if (aimGroupService != null && uidList != null && !uidList.isEmpty()) {
            aimGroupService.CreateGroupConversation(
                    ParamBuilder.buildCreateGroupParam(uidList, name, avatar, notice, ext, grouExt),
                    new GroupCreateCallback(callback));
            return;
        }
        if (callback != null) {
            callback.onError(new ImError(-2, "create group param is invalid."));
        }
        ImLog.error(
                "IMService",
                "create group param is invalid."
                        + ",aimGroupService:"
                        + aimGroupService
                        + ",uidList:"
                        + uidList);
    }

    /**
     * 隐藏某一条会话
     *
     * @param cid      需要隐藏的会话id
     * @param callback 会话隐藏后的回调
     */
    public void hideConversation(String cid, HideCallback callback) {
        if (callback == null) {
            return;
        }
        AIMConvService conversationService = services.convService;
        if (conversationService == null) {
            callback.onError(new ImError(-4, "you are not login."));
            ImLog.warn("IMService", String.format("%s, you are not login.", "hideConversation fail"));
            return;
        }
        HideWrapper hideListener = new HideWrapper(callback);
        // The tag carries the cid, so the wrapper can tell which hide it belongs to.
        hideListener.setTag("hideConversation: " + cid);
        conversationService.Hide(cid, hideListener);
    }

    /**
     * 加载本地的会话列表
     *
     * @param activityCid 当前cid
     * @param pageSize    分页的数量，1到100之间
     * @param callback    用于处理会话列表加载操作之后的回调
     */
    public void loadConversationsWithCid(
            String activityCid, int pageSize, final LoadConversationsCallback callback) {
        // Bounds are inclusive: 1 and 100 pass, 0 and 101 fail with -2 before the login check.
        if (pageSize < 1 || pageSize > 100) {
            if (callback != null) {
                callback.onError(new ImError(-2, "count must between 1 and 100."));
            }
            return;
        }
        AIMConvService aimConvService = services.convService;
        if (aimConvService == null) {
            if (callback != null) {
                callback.onError(new ImError(-4, "you are not login."));
            }
            ImLog.warn(
                    "IMService", String.format("%s, you are not login.", "loadConversationsWithCid fail"));
            return;
        }
        aimConvService.ListLocalConversationsWithCid(
                activityCid, pageSize, new ListConversationsCallback(conversationCache, pageSize, callback));
    }

    /**
     * 会话监听.
     *
     * @param listener
     * @see Conversation
     */
    public void addConversationListener(ConversationListener listener) {
        // A null listener is not added but is still logged.
        if (listener != null) {
            listeners.addConversationListener(listener);
        }
        ImLog.info("IMService", "addConversationListener: " + listener);
    }

    /**
     * 移除会话监听.
     *
     * @param listener
     * @see Conversation
     */
    public void removeConversationListener(ConversationListener listener) {
        if (listener != null) {
            listeners.removeConversationListener(listener);
        }
        ImLog.info("IMService", "removeConversationListener: " + listener);
    }

    /**
     * 群聊监听.
     *
     * @param listener
     */
    public void addGroupChangeListener(GroupChangeListener listener) {
        if (listener != null) {
            listeners.addGroupChangeListener(listener);
        }
        ImLog.info("IMService", "addGroupChangeListener()");
    }

    /**
     * 移除群聊监听.
     *
     * @param listener
     */
    public void removeGroupChangeListener(GroupChangeListener listener) {
        if (listener != null) {
            listeners.removeGroupChangeListener(listener);
        }
        ImLog.info("IMService", "removeGroupChangeListener()");
    }

    /**
     * 群成员事件监听.
     *
     * @param listener
     */
    public void addGroupMemberListener(GroupMemberListener listener) {
        if (listener != null) {
            listeners.addGroupMemberListener(listener);
        }
        ImLog.info("IMService", "addGroupMemberChangeListener()");
    }

    /**
     * 移除群成员事件监听.
     *
     * @param listener
     */
    public void removeGroupMemberListener(GroupMemberListener listener) {
        if (listener != null) {
            listeners.removeGroupMemberListener(listener);
        }
        ImLog.info("IMService", "removeGroupMemberChangeListener()");
    }

    /**
     * 获取所有的service
     */
    @NonNull
    public ImServices getServices() {
        // Always the same ImServices object; which services it holds changes with init and release
        // during login and logout.
        return services;
    }

    /**
     * Double-checked locking on this: the volatile read skips the lock once the manager exists.
     * The config only matters for the first creation.
     */
    private ImLoginManager getLoginManager(ImConfig config) {
        if (loginManager == null) {
            synchronized (this) {
                if (loginManager == null) {
                    loginManager = new ImLoginManager(this.services, config);
                }
            }
        }
        return loginManager;
    }
}
