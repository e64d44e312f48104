/*
 * Copies an SDK conversation into an app-side value: its id, its title, whether it is a group, and
 * new copies of its member ids and extension map. Later changes to the SDK object's collections
 * therefore do not reach it.
 */
package unnamed;

import com.alibaba.android.ark.AIMConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A conversation as the app keeps it. */
public class Conversation {
    public final String cid;
    public final boolean group;
    public final String title;
    public final List<String> members;
    public final HashMap<String, String> ext;

    public Conversation(AIMConversation conversation) {
        cid = conversation.cid;
        group = conversation.type == AIMConversation.GROUP;
        title = conversation.title;
        members = new ArrayList<>(conversation.uids);
        ext = new HashMap<>(conversation.extension);
    }
}
