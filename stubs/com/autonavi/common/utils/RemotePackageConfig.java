// Stand-in for the maker's framework utility com.autonavi.common.utils.RemotePackageConfig: the
// remote package mode, kept in the app's preferences ("remote_package", int "type"; 0 when unset).
package com.autonavi.common.utils;

import android.content.Context;

public class RemotePackageConfig {

    public static int getType(Context context) {
        return context.getSharedPreferences("remote_package", Context.MODE_PRIVATE).getInt("type", 0);
    }
}
