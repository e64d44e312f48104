package unnamed;

import com.alibaba.android.ark.AIMConvGetConvListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

/** The SDK's answer to a conversation look-up: cached, then handed to the caller. */
public class GetConversationCallback implements AIMConvGetConvListener {
    private final ConversationCache cache;
    private final ConversationCallback callback;

    public GetConversationCallback(ConversationCache cache, ConversationCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void OnSuccess(AIMConversation aimConversation) {
        Conversation conversation = new Conversation(aimConversation);
        cache.put(conversation);
        callback.onSuccess(conversation);
    }

    @Override
    public void OnFailure(AIMError error) {
        callback.onError(new ImError(error));
    }
}
