/*
 * Hears list changes in two batches: new or changed conversations as objects, and removed ones
 * only by cid.
 */
package unnamed;

import java.util.List;

/** Conversations that came or changed, and conversations that left the list. */
public interface ConversationListener {
    void onConversationsChanged(List<Conversation> conversations);

    void onConversationsRemoved(List<String> cids);
}
