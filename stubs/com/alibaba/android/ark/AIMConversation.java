// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AIMConversation {
    public static final int SINGLE = 1;
    public static final int GROUP = 2;
    public String cid;
    public int type;
    public String title;
    public String icon;
    public String notice;
    public String ext;
    public HashMap<String, String> extension = new HashMap<>();
    public final List<String> uids = new ArrayList<>();
}
