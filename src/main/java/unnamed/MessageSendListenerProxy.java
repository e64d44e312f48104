/*
 * Adapts SDK send callbacks to the app's MessageSendCallback, wrapping the SDK message and error
 * in ImMessageWrapper and ImError. Progress only forwards a value. Success and failure are also
 * reported to the ImLogService found through ServiceLocator, and failures are logged as well. The
 * reporting runs even when no callback is set.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgSendMsgListener;

/**
 * @Description 消息发送监听
 */
public class MessageSendListenerProxy extends AIMMsgSendMsgListener {

    /**
     * This may be null, so each callback checks it before forwarding.
     */
    public MessageSendCallback callback;

    public MessageSendListenerProxy(MessageSendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnProgress(double progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    public void OnSuccess(AIMMessage aimMessage) {
        if (callback != null) {
            callback.onSuccess(new ImMessageWrapper(aimMessage));
        }
        ImLogService imLogService = ServiceLocator.get(ImLogService.class);
        imLogService.report("IMSuccLog", "onMessageSendSucc", "0", "");
    }

    @Override
    public void OnFailure(AIMError aimError) {
        if (callback != null) {
            callback.onFailure(new ImError(aimError));
        }
        ImLog.log("AIMSendMsgListenerProxy", aimError.toString());
        ImLogService imLogService = ServiceLocator.get(ImLogService.class);
        // The numeric error code is turned into a string by concatenation for the report.
        imLogService.report("IMFailLog", "onMessageSendFail", aimError.code + "", aimError.toString());
    }

}
