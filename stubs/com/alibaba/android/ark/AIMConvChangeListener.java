// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

import java.util.List;

public interface AIMConvChangeListener {
    void OnAddedConversations(List<AIMConversation> conversations);

    void OnRemovedConversations(List<String> cids);
}
