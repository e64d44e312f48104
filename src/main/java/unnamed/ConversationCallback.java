/*
 * Receives the outcome of a conversation request: the wrapped conversation on success, or the
 * error.
 */
package unnamed;

public interface ConversationCallback {
    void onSuccess(Conversation conversation);

    void onError(ImError error);
}
