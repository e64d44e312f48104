// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

import java.util.List;

/** Told of groups that were made or changed. */
public interface AIMGroupChangeListener {
    void OnGroupChanged(List<AIMConversation> groups);
}
