// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

public class AIMMessage {
    public String mid;
    public String cid;
    public String sender;
    public String text;
    public long createdAt;

    public AIMMessage(String cid, String text) {
        this.cid = cid;
        this.text = text;
    }
}
