// Stand-in for the maker's small utility com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil:
// a transparent status bar with dark or light icons, on the activity's window.
package com.autonavi.minimap.ajx3.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersiveStatusBarUtil {
    private static boolean supported;
    private static boolean darkIcons;

    public static void updateSupportFlag(boolean support) {
        supported = support;
    }

    public static void setStatusBarDarkMode(Activity activity, int color) {
        apply(activity, color, true);
    }

    public static void setStatusBarLightMode(Activity activity, int color) {
        apply(activity, color, false);
    }

    /** Applies the mode again when the activity gets focus, since the window may have reset it. */
    public static void onActivityFocused(Activity activity) {
        if (supported) {
            setIconMode(activity.getWindow(), darkIcons);
        }
    }

    private static void apply(Activity activity, int color, boolean dark) {
        if (!supported) {
            return;
        }
        darkIcons = dark;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setIconMode(window, dark);
    }

    private static void setIconMode(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
