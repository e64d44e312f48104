/*
 * Reuses CreateSingleCallback's handling for group creation, passing the callback and the name
 * createGroupConversation.
 */
package unnamed;

/** The created group conversation, answered as a created single one is. */
public class GroupCreateCallback extends CreateSingleCallback {

    public GroupCreateCallback(CreateGroupCallback callback) {
        super(callback, "createGroupConversation");
    }
}
