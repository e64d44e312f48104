/*
 * Keeps conversations keyed by cid in a LinkedHashMap, so getAll lists them in first-insert order;
 * every method locks this one instance, so several threads see one consistent map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The conversations seen so far, by cid, in the order they came. */
public class ConversationCache {
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();

    public synchronized List<Conversation> getAll() {
        return new ArrayList<>(conversations.values());
    }

    public synchronized Conversation get(String cid) {
        return conversations.get(cid);
    }

    /**
     * A cid that is already present is replaced in place and keeps its original position.
     */
    public synchronized void put(Conversation conversation) {
        conversations.put(conversation.cid, conversation);
    }

    public synchronized void remove(String cid) {
        conversations.remove(cid);
    }

    public synchronized void clear() {
        conversations.clear();
    }
}
