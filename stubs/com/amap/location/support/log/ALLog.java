// Stand-in for the location framework's log (com.amap.location.support.log.ALLog): android.util.Log.
package com.amap.location.support.log;

import android.util.Log;

public class ALLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
