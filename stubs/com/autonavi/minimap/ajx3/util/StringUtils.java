// Stand-in for the maker's small utility com.autonavi.minimap.ajx3.util.StringUtils: a lenient
// boolean parse ("true" in any case, or "1").
package com.autonavi.minimap.ajx3.util;

public class StringUtils {

    public static boolean parseBoolean(String value) {
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }
}
