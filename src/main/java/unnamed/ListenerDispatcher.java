package unnamed;

import com.alibaba.android.ark.AIMConvChangeListener;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMGroupChangeListener;
import com.alibaba.android.ark.AIMGroupMemberChangeListener;
import com.alibaba.android.ark.AIMGroupService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Keeps the cache up to date from the SDK events and hands them on to the app listeners. */
public class ListenerDispatcher {
    private final ConversationCache cache;
    private final Set<ConversationListener> conversationListeners = new CopyOnWriteArraySet<>();
    private final Set<GroupChangeListener> groupListeners = new CopyOnWriteArraySet<>();
    private final Set<GroupMemberListener> memberListeners = new CopyOnWriteArraySet<>();

    private final AIMConvChangeListener conversationEvents = new AIMConvChangeListener() {
        @Override
        public void OnAddedConversations(List<AIMConversation> aimConversations) {
            List<Conversation> changed = toConversations(aimConversations);
            for (Conversation conversation : changed) {
                cache.put(conversation);
            }
            for (ConversationListener listener : conversationListeners) {
                listener.onConversationsChanged(changed);
            }
        }

        @Override
        public void OnRemovedConversations(List<String> cids) {
            for (String cid : cids) {
                cache.remove(cid);
            }
            for (ConversationListener listener : conversationListeners) {
                listener.onConversationsRemoved(cids);
            }
        }
    };

    private final AIMGroupChangeListener groupEvents = groups -> {
        List<Conversation> changed = toConversations(groups);
        for (GroupChangeListener listener : groupListeners) {
            listener.onGroupsChanged(changed);
        }
    };

    private final AIMGroupMemberChangeListener memberEvents = (cid, uids) -> {
        for (GroupMemberListener listener : memberListeners) {
            listener.onMembersAdded(cid, new ArrayList<>(uids));
        }
    };

    public ListenerDispatcher(ConversationCache cache) {
        this.cache = cache;
    }

    public void attachConversationService(AIMConvService service) {
        if (service != null) {
            service.AddConvChangeListener(conversationEvents);
        }
    }

    public void detachConversationService(AIMConvService service) {
        if (service != null) {
            service.RemoveConvChangeListener(conversationEvents);
        }
    }

    public void attachGroupService(AIMGroupService service) {
        if (service != null) {
            service.AddGroupChangeListener(groupEvents);
        }
    }

    public void detachGroupService(AIMGroupService service) {
        if (service != null) {
            service.RemoveGroupChangeListener(groupEvents);
        }
    }

    public void attachGroupMemberService(AIMGroupService service) {
        if (service != null) {
            service.AddGroupMemberChangeListener(memberEvents);
        }
    }

    public void detachGroupMemberService(AIMGroupService service) {
        if (service != null) {
            service.RemoveGroupMemberChangeListener(memberEvents);
        }
    }

    public void addConversationListener(ConversationListener listener) {
        conversationListeners.add(listener);
    }

    public void removeConversationListener(ConversationListener listener) {
        conversationListeners.remove(listener);
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        groupListeners.remove(listener);
    }

    public void addGroupMemberListener(GroupMemberListener listener) {
        memberListeners.add(listener);
    }

    public void removeGroupMemberListener(GroupMemberListener listener) {
        memberListeners.remove(listener);
    }

    private static List<Conversation> toConversations(List<AIMConversation> aimConversations) {
        List<Conversation> conversations = new ArrayList<>();
        for (AIMConversation aimConversation : aimConversations) {
            conversations.add(new Conversation(aimConversation));
        }
        return conversations;
    }
}
