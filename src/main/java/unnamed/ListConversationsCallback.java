package unnamed;

import com.alibaba.android.ark.AIMConvGetConvsListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

import java.util.ArrayList;
import java.util.List;

/** A page of local conversations: cached, then handed on with whether more may follow. */
public class ListConversationsCallback implements AIMConvGetConvsListener {
    private final ConversationCache cache;
    private final int pageSize;
    private final LoadConversationsCallback callback;

    public ListConversationsCallback(ConversationCache cache, int pageSize, LoadConversationsCallback callback) {
        this.cache = cache;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    public void OnSuccess(List<AIMConversation> aimConversations) {
        List<Conversation> page = new ArrayList<>();
        for (AIMConversation aimConversation : aimConversations) {
            Conversation conversation = new Conversation(aimConversation);
            cache.put(conversation);
            page.add(conversation);
        }
        if (callback != null) {
            callback.onSuccess(page, page.size() >= pageSize);
        }
    }

    @Override
    public void OnFailure(AIMError error) {
        if (callback != null) {
            callback.onError(new ImError(error));
        }
    }
}
