// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

public abstract class AIMMsgSendMsgListener {
    public abstract void OnProgress(double progress);

    public abstract void OnSuccess(AIMMessage message);

    public abstract void OnFailure(AIMError error);
}
