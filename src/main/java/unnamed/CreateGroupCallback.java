package unnamed;

/** Told the created group conversation, or the error. */
public interface CreateGroupCallback extends ConversationCallback {
}
