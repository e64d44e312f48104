/*
 * Adapts AIMConvGetConvListener to ConversationCallback: a success is wrapped in Conversation, and
 * a failure is logged under the operation's name and wrapped in ImError.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvGetConvListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

public class CreateSingleCallback implements AIMConvGetConvListener {
    private final ConversationCallback callback;
    private final String operation;

    public CreateSingleCallback(ConversationCallback callback) {
        this(callback, "createSingleConversation");
    }

    /**
     * Lets other conversation requests reuse this adapter, with their own name in the warning.
     */
    CreateSingleCallback(ConversationCallback callback, String operation) {
        this.callback = callback;
        this.operation = operation;
    }

    @Override
    public void OnSuccess(AIMConversation conversation) {
        // With a null callback the result is dropped, but failures are still logged.
        if (callback != null) {
            callback.onSuccess(new Conversation(conversation));
        }
    }

    @Override
    public void OnFailure(AIMError error) {
        ImLog.warn("IMService", operation + " fail: " + error);
        if (callback != null) {
            callback.onError(new ImError(error));
        }
    }
}
