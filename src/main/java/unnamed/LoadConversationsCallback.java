package unnamed;

import java.util.List;

public interface LoadConversationsCallback {
    /** hasMore is true when the page came back full. */
    void onSuccess(List<Conversation> conversations, boolean hasMore);

    void onError(ImError error);
}
