// Stand-in for the location framework's Base64 (com.amap.location.support.security.Base64): the
// flags are android.util.Base64's (2 = NO_WRAP).
package com.amap.location.support.security;

public class Base64 {
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
