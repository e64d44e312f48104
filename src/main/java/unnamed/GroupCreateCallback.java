package unnamed;

import com.alibaba.android.ark.AIMConvGetConvListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

public class GroupCreateCallback implements AIMConvGetConvListener {
    private final CreateGroupCallback callback;

    public GroupCreateCallback(CreateGroupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSuccess(AIMConversation conversation) {
        if (callback != null) {
            callback.onSuccess(new Conversation(conversation));
        }
    }

    @Override
    public void OnFailure(AIMError error) {
        ImLog.warn("IMService", "createGroupConversation fail: " + error);
        if (callback != null) {
            callback.onError(new ImError(error));
        }
    }
}
