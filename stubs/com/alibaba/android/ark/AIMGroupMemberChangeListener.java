// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

import java.util.List;

public interface AIMGroupMemberChangeListener {
    void OnAddedMembers(String cid, List<String> uids);
}
