// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

public interface AIMConvServiceCompleteListener {
    void OnSuccess();

    void OnFailure(AIMError error);
}
