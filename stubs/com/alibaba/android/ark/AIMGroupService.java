// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Groups of the signed-in user: made with their members; changes go to the listeners. */
public class AIMGroupService {
    private final AIMManager manager;
    private final Set<AIMGroupChangeListener> groupListeners = new CopyOnWriteArraySet<>();
    private final Set<AIMGroupMemberChangeListener> memberListeners = new CopyOnWriteArraySet<>();

    AIMGroupService(AIMManager manager) {
        this.manager = manager;
    }

    public void AddGroupChangeListener(AIMGroupChangeListener listener) {
        groupListeners.add(listener);
    }

    public void RemoveGroupChangeListener(AIMGroupChangeListener listener) {
        groupListeners.remove(listener);
    }

    public void AddGroupMemberChangeListener(AIMGroupMemberChangeListener listener) {
        memberListeners.add(listener);
    }

    public void RemoveGroupMemberChangeListener(AIMGroupMemberChangeListener listener) {
        memberListeners.remove(listener);
    }

    /** Makes a group of the given uids and the signed-in user. */
    public void CreateGroupConversation(AIMGroupCreateGroupConvParam param, AIMConvGetConvListener listener) {
        String uid = manager.uid();
        if (uid == null || param.uids.isEmpty()) {
            listener.OnFailure(new AIMError(400, "a group needs members"));
            return;
        }
        AIMConversation group = new AIMConversation();
        group.cid = AIMManager.newId("group:");
        group.type = AIMConversation.GROUP;
        group.title = param.title;
        group.icon = param.icon;
        group.notice = param.notice;
        group.ext = param.ext;
        if (param.groupExt != null) {
            group.extension.putAll(param.groupExt);
        }
        group.uids.add(uid);
        for (String member : param.uids) {
            if (!group.uids.contains(member)) {
                group.uids.add(member);
            }
        }
        listener.OnSuccess(AIMManager.add(group));
    }

    void changed(AIMConversation group) {
        for (AIMGroupChangeListener listener : groupListeners) {
            listener.OnGroupChanged(Collections.singletonList(group));
        }
        for (AIMGroupMemberChangeListener listener : memberListeners) {
            listener.OnAddedMembers(group.cid, Collections.unmodifiableList(group.uids));
        }
    }
}
