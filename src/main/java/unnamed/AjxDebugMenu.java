/*
 * Debug helpers for Ajx pages: static switches that read flags from ConfigCenter, a menu opened by
 * long-press through the static instance, and a JS error dialog that moves itself onto the UI
 * thread before showing. When instance is null, reportJsError and openTopDebugger fall back to
 * onDebugDisabled. The error dialog is an AlertView on the current page, or a plain AlertDialog
 * plus a cloud error report when there is no current page.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.valdevia.ajx3.assistant.AjxAssistantMenu;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.widget.ui.AlertView;

public class AjxDebugMenu implements AjxAssistantMenu.MenuCallback, View.OnLongClickListener {
    /**
     * Read by reportJsError and openTopDebugger; when it is null, both call onDebugDisabled
     * instead of using a menu.
     */
    public static AjxDebugMenu instance;
    /**
     * Fallback for getSourceMode; onPageLoaded checks this field directly, and the value 2 toggles
     * debugging for every page except the globalvoice card page.
     */
    public static int sourceMode;
    /**
     * Labels handed to DebugMenuHelper.show in this order.
     */
    public static final String[] menuItems = {"IDE\n调试", "诊断", "返回", "扫码", "刷新"};
    public DebugMenuView menu;

    public static boolean isDebuggerEnabled() {
        return DebugMenuHelper.isEnabled();
    }

    public static void openDebugger() {
        DebugMenuHelper.open();
    }

    public static boolean isAjx3Debugger() {
        // Returns false when the "ajx3_debugger" key has never been stored.
        return ServiceLocator.getService(ConfigCenter.class).get(ConfigKey.SharedPreferences.toString()).getBoolean("ajx3_debugger", false);
    }

    public static int getSourceMode() {
        // The persisted "mLastReadSourceFromMode" value wins; the in-memory sourceMode is only the
        // default when it is absent.
        return ServiceLocator.getService(ConfigCenter.class).get("ajx_debugger").getInt("mLastReadSourceFromMode", sourceMode);
    }

    public static boolean isSourceModeDefault() {
        return getSourceMode() == 0;
    }

    public static void onPageLoaded(String url, boolean release) {
        if (sourceMode == 2 && !"path://amap_bundle_globalvoice/src/card/globalvoice.page.js".equals(url)) {
            onDebugToggled(release);
        }
    }

    public static boolean isDebugUri(Uri uri) {
        return false;
    }

    /**
     * Returns true only when an instance exists to show the error in its menu view.
     */
    public static boolean reportJsError(String errorMsg) {
        AjxDebugMenu debugMenu = instance;
        if (debugMenu != null) {
            debugMenu.menu.showError(errorMsg);
            return true;
        }
        onDebugDisabled();
        return false;
    }

    public static void openTopDebugger() {
        if (instance == null) {
            onDebugDisabled();
        } else {
            DebugMenuHelper.show(menuItems, AMapAppGlobal.getTopActivity(), instance);
        }
    }

    public static void showJsError(final String title, final String message) {
        // Off the main thread, the call re-posts itself to the top activity's UI thread and
        // returns; with no top activity, the error is dropped.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Activity currentActivity = ActivityRegistry.getTopActivity();
            if (currentActivity != null) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AjxDebugMenu.showJsError(title, message);
                    }
                });
            }
            return;
        }
        String errorText = message;
        // Messages longer than 80 characters get a prefix pointing to the JS error log under the
        // host root directory; a message of exactly 80 characters does not.
        if (!TextUtils.isEmpty(errorText) && errorText.length() > 80) {
            errorText = "错误详见sd卡/" + HostConfig.getRootDirName() + "/log/z_JsErrorLog.txt \n" + errorText;
        }
        // The custom title reaches only the AlertView path; the AlertDialog fallback always uses
        // the fixed title.
        String errorTitle = "Error:js run exception!";
        if (title != null) {
            errorTitle = title;
        }
        BasePage basePage = PageManager.getCurrentPage();
        // With no current page, a plain dialog with a no-op button is shown on the page manager's
        // activity, and the raw message is reported to AjxCloudService even when there is no page
        // manager.
        if (basePage == null) {
            HostPageManager pageManager = PageManager.getPageManager();
            if (pageManager != null) {
                new AlertDialog.Builder(pageManager.getActivity()).setTitle("Error:js run exception!").setMessage(errorText).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
            }
            ServiceLocator.getService(AjxCloudService.class).reportError(message);
            return;
        }
        // A current page without a context gets neither a dialog nor a cloud report.
        if (basePage.getContext() != null) {
            AlertView.Builder builder = new AlertView.Builder(basePage.getContext());
            builder.setTitle(errorTitle);
            String shownText = errorText;
            // Drops everything up to and including the first "/files/js/" (10 characters); for
            // example ".../files/js/a.js:3" becomes "a.js:3".
            if (shownText != null && shownText.contains("/files/js/")) {
                shownText = shownText.substring(shownText.indexOf("/files/js/") + 10);
            }
            builder.setMessage(shownText);
            // Both the OK and cancel actions dismiss through whichever page is current at click
            // time, which may not be basePage.
            builder.setPositiveButton(android.R.string.ok, new AlertButtonListener() {
                @Override
                public void onClick(AlertView alertView, int which) {
                    BasePage currentPage = PageManager.getCurrentPage();
                    if (currentPage != null) {
                        currentPage.dismissAlertView(alertView);
                    }
                }
            });
            builder.setCancelListener(new AlertButtonListener() {
                @Override
                public void onClick(AlertView alertView, int which) {
                    BasePage currentPage = PageManager.getCurrentPage();
                    if (currentPage != null) {
                        currentPage.dismissAlertView(alertView);
                    }
                }
            });
            AlertView alertView = builder.create();
            // The view is registered with the page before show, so the page can later dismiss it.
            basePage.showAlertView(alertView);
            alertView.show();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press.
        openTopDebugger();
        return true;
    }

    public static void onDebugDisabled() {
    }

    public static void onDebugToggled(boolean enabled) {
    }

    public static void onDebugReleased() {
    }

    public static boolean isJsDebugEnabled() {
        return JsDebugConfig.isEnabled();
    }
}
