// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
// One AIMManager is one device's SDK session; the users, conversations, hidden lists and messages
// are kept for the whole process, as an IM server would keep them.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AIMManager {
    static final Map<String, AIMConversation> CONVERSATIONS = new LinkedHashMap<>();
    static final Map<String, List<AIMMessage>> MESSAGES = new HashMap<>();
    static final Map<String, Set<String>> HIDDEN = new HashMap<>();
    static final Map<String, AIMManager> ONLINE = new HashMap<>();
    static int nextId;

    private volatile String uid;
    private AIMAuthListener authListener;
    final AIMConvService convService = new AIMConvService(this);
    final AIMGroupService groupService = new AIMGroupService(this);

    /** Signs in; a session of the same uid elsewhere is kicked off. */
    public void Login(String uid, AIMAuthListener listener) {
        if (uid == null || !uid.matches("[A-Za-z0-9_-]+")) {
            listener.OnLoginFailed(new AIMError(1001, "invalid uid: " + uid));
            return;
        }
        AIMManager previous;
        synchronized (AIMManager.class) {
            previous = ONLINE.put(uid, this);
            this.uid = uid;
            this.authListener = listener;
        }
        if (previous != null && previous != this) {
            previous.kick("uid " + uid + " signed in on another device");
        }
        listener.OnLoginSuccess();
    }

    public void Logout() {
        synchronized (AIMManager.class) {
            if (uid != null) {
                ONLINE.remove(uid, this);
            }
            uid = null;
        }
    }

    String uid() {
        return uid;
    }

    public AIMConvService GetConvService() {
        return uid == null ? null : convService;
    }

    public AIMGroupService GetGroupService() {
        return uid == null ? null : groupService;
    }

    private void kick(String reason) {
        AIMAuthListener listener;
        synchronized (AIMManager.class) {
            uid = null;
            listener = authListener;
        }
        if (listener != null) {
            listener.OnKickout(reason);
        }
    }

    /** Stores a new conversation and tells its members that are online. */
    static AIMConversation add(AIMConversation conversation) {
        List<AIMManager> online = new ArrayList<>();
        synchronized (AIMManager.class) {
            CONVERSATIONS.put(conversation.cid, conversation);
            for (String member : conversation.uids) {
                HIDDEN.computeIfAbsent(member, k -> new HashSet<>()).remove(conversation.cid);
                if (ONLINE.containsKey(member)) {
                    online.add(ONLINE.get(member));
                }
            }
        }
        for (AIMManager manager : online) {
            manager.convService.added(conversation);
            if (conversation.type == AIMConversation.GROUP) {
                manager.groupService.changed(conversation);
            }
        }
        return conversation;
    }

    static synchronized String newId(String prefix) {
        return prefix + (++nextId);
    }
}
