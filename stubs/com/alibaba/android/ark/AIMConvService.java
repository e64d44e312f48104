// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The signed-in user's conversations and messages. */
public class AIMConvService {
    private final AIMManager manager;
    private final Set<AIMConvChangeListener> listeners = new CopyOnWriteArraySet<>();

    AIMConvService(AIMManager manager) {
        this.manager = manager;
    }

    public void AddConvChangeListener(AIMConvChangeListener listener) {
        listeners.add(listener);
    }

    public void RemoveConvChangeListener(AIMConvChangeListener listener) {
        listeners.remove(listener);
    }

    public void GetConversation(String cid, AIMConvGetConvListener listener) {
        AIMConversation conversation = visible(cid);
        if (conversation == null) {
            listener.OnFailure(new AIMError(404, "no conversation " + cid));
        } else {
            listener.OnSuccess(conversation);
        }
    }

    /** Finds or makes the single conversation of the two users; the signed-in user must be one. */
    public void CreateSingleConversation(AIMConvCreateSingleConvParam param, AIMConvGetConvListener listener,
            Object userData) {
        String uid = manager.uid();
        if (param.uids.size() != 2 || !param.uids.contains(uid) || param.uids.get(0).equals(param.uids.get(1))) {
            listener.OnFailure(new AIMError(400, "a single conversation needs the user and one other uid"));
            return;
        }
        List<String> pair = new ArrayList<>(param.uids);
        Collections.sort(pair);
        String cid = "single:" + pair.get(0) + ":" + pair.get(1);
        AIMConversation conversation;
        synchronized (AIMManager.class) {
            conversation = AIMManager.CONVERSATIONS.get(cid);
        }
        if (conversation == null) {
            conversation = new AIMConversation();
            conversation.cid = cid;
            conversation.type = AIMConversation.SINGLE;
            conversation.uids.addAll(pair);
            if (param.ext != null) {
                conversation.extension.putAll(param.ext);
            }
        }
        listener.OnSuccess(AIMManager.add(conversation));
    }

    public void Hide(String cid, AIMConvServiceCompleteListener listener) {
        if (visible(cid) == null) {
            listener.OnFailure(new AIMError(404, "no conversation " + cid));
            return;
        }
        synchronized (AIMManager.class) {
            AIMManager.HIDDEN.computeIfAbsent(manager.uid(), k -> new HashSet<>()).add(cid);
        }
        for (AIMConvChangeListener changeListener : listeners) {
            changeListener.OnRemovedConversations(Collections.singletonList(cid));
        }
        listener.OnSuccess();
    }

    /** Up to count of the user's shown conversations, starting after cid (from the first when empty). */
    public void ListLocalConversationsWithCid(String cid, int count, AIMConvGetConvsListener listener) {
        List<AIMConversation> page = new ArrayList<>();
        boolean started = cid == null || cid.isEmpty();
        synchronized (AIMManager.class) {
            for (AIMConversation conversation : AIMManager.CONVERSATIONS.values()) {
                if (started && page.size() < count && visible(conversation.cid) != null) {
                    page.add(conversation);
                }
                started |= conversation.cid.equals(cid);
            }
        }
        listener.OnSuccess(page);
    }

    /** Sends a text into a conversation of the user's; progress, then the stored message. */
    public void SendMessage(AIMMessage message, AIMMsgSendMsgListener listener) {
        if (message.text == null || message.text.isEmpty()) {
            listener.OnFailure(new AIMError(400, "empty message"));
            return;
        }
        if (visible(message.cid) == null) {
            listener.OnFailure(new AIMError(404, "no conversation " + message.cid));
            return;
        }
        listener.OnProgress(0);
        AIMMessage stored = new AIMMessage(message.cid, message.text);
        stored.mid = AIMManager.newId("msg-");
        stored.sender = manager.uid();
        stored.createdAt = System.currentTimeMillis();
        synchronized (AIMManager.class) {
            AIMManager.MESSAGES.computeIfAbsent(message.cid, k -> new ArrayList<>()).add(stored);
        }
        listener.OnProgress(1);
        listener.OnSuccess(stored);
    }

    void added(AIMConversation conversation) {
        for (AIMConvChangeListener listener : listeners) {
            listener.OnAddedConversations(Collections.singletonList(conversation));
        }
    }

    private AIMConversation visible(String cid) {
        String uid = manager.uid();
        synchronized (AIMManager.class) {
            AIMConversation conversation = AIMManager.CONVERSATIONS.get(cid);
            if (uid == null || conversation == null || !conversation.uids.contains(uid)
                    || AIMManager.HIDDEN.getOrDefault(uid, Collections.emptySet()).contains(cid)) {
                return null;
            }
            return conversation;
        }
    }
}
