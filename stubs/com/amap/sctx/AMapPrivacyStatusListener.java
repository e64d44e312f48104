// Stand-in for the SCTX SDK (com.amap.sctx.AMapPrivacyStatusListener).
package com.amap.sctx;

public interface AMapPrivacyStatusListener {
    void privacyStatusCallback(boolean agreed);
}
