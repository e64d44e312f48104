// Stand-in for Tencent Tinker's TinkerLog: warnings go to Android's log.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }
}
