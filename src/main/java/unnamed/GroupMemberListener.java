/*
 * Callback handed a cid and the list of uids added as members.
 */
package unnamed;

import java.util.List;

public interface GroupMemberListener {
    void onMembersAdded(String cid, List<String> uids);
}
