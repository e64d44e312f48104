/*
 * Callback handed a list of group conversations when groups change.
 */
package unnamed;

import java.util.List;

public interface GroupChangeListener {
    void onGroupsChanged(List<Conversation> groups);
}
