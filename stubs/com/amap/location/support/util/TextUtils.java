// Stand-in for the location framework's text helper (com.amap.location.support.util.TextUtils).
package com.amap.location.support.util;

public class TextUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
