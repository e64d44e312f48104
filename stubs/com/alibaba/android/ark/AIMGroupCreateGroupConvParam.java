// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMGroupCreateGroupConvParam {
    public ArrayList<String> uids = new ArrayList<>();
    public String title;
    public String icon;
    public String notice;
    public String ext;
    public HashMap<String, String> groupExt;
}
