// Stands in for the IM SDK (com.alibaba.android.ark): an in-memory IM service kept in AIMManager.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMConvCreateSingleConvParam {
    public ArrayList<String> uids = new ArrayList<>();
    public HashMap<String, String> ext;
}
