// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

/** The result of a call that yields one conversation (get, create single, create group). */
public interface AIMConvGetConvListener {
    void OnSuccess(AIMConversation conversation);

    void OnFailure(AIMError error);
}
