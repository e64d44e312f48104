// Stand-in for the location framework's request header values
// (com.amap.location.support.header.HeaderConfig): the device from android.os.Build, the product
// from the host app's package.
package com.amap.location.support.header;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.amap.location.support.AmapContext;

public class HeaderConfig {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static int getSystemVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /** The host app's build number. */
    public static String getDiv() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    public static String getProductVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        Context context = AmapContext.getContext();
        try {
            return context == null ? null : context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
