/*
 * Decides whether requests should use https and rewrites http URLs to https. The shared instance
 * from getInstance holds a volatile HttpsState whose enabled flag is stored in the "open_common"
 * preferences under key "a3". load must run to pick up the stored flag and the app's target SDK;
 * until then the flag defaults to true and the target SDK counts as 28. shouldUseHttps always
 * refuses on API 19, otherwise honours an explicit replace request, and otherwise falls back to
 * the state check.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class HttpsDecisionUtil {
    /**
     * Each instance method recreates this state if it has been set to null, so callers never see a
     * null state.
     */
    public volatile HttpsState state = new HttpsState();

    public static final class HttpsState {
        public int targetSdk = 0;
        public boolean enabled = true;
        public boolean forced = false;

        public final void setEnabled(boolean value) {
            this.enabled = value;
        }

        public final void setForced(boolean value) {
            this.forced = value;
        }

        /**
         * forced overrides everything; otherwise the device must run API 28 or later, and while
         * enabled the target SDK must be 28 or later too. Example: enabled, targetSdk 26 on an API
         * 30 device gives false; targetSdk still 0 there counts as 28 and gives true.
         */
        public final boolean isAllowed() {
            if (forced) {
                return true;
            }
            boolean sdkOk = Build.VERSION.SDK_INT >= 28;
            boolean targetOk = true;
            if (enabled) {
                int target = targetSdk > 0 ? targetSdk : 28;
                targetOk = target >= 28;
            }
            return sdkOk && targetOk;
        }

        public final void loadTargetSdk(Context context) {
            if (context == null) {
                return;
            }
            // The target SDK is read only once, while it is still unset (0 or below); later calls
            // keep the first value.
            if (targetSdk <= 0 && Build.VERSION.SDK_INT >= 4) {
                targetSdk = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
            }
        }
    }

    // Singleton accessor
    public static HttpsDecisionUtil getInstance() {
        return InstanceHolder.instance;
    }

    public HttpsDecisionUtil() {
        new PrefsHelper("HttpsDecisionUtil");
    }

    // Convert http to https
    public static String toHttps(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("https")) {
            try {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();
                builder.scheme("https");
                url = builder.build().toString();
            } catch (Throwable e) {
                // Ignore exception
            }
        }
        return url;
    }

    // Persist the enabled flag
    public void enable(Context context) {
        saveOpenState(context, true);
    }

    // Check if https should be used
    public boolean shouldUseHttps(boolean replace) {
        // The API 19 check comes first, so even replace=true yields false there.
        if (isKitKat()) {
            return false;
        }
        if (replace) {
            return true;
        }
        return isEnabled();
    }

    // Check if android 4.4
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT == 19;
    }

    // Check if enabled
    public boolean isEnabled() {
        if (state == null) {
            state = new HttpsState();
        }
        return state.isAllowed();
    }

    // Set enabled state
    public final void setEnabled(Context context, boolean enabled) {
        if (state == null) {
            state = new HttpsState();
        }
        // The preference is written before the in-memory flag, so the stored value and the current
        // state stay aligned after this call.
        saveOpenState(context, enabled);
        state.setEnabled(enabled);
    }

    // Set forced state
    public void setForced(boolean forced) {
        if (state == null) {
            state = new HttpsState();
        }
        state.setForced(forced);
    }

    // Load state
    public void load(Context context) {
        if (state == null) {
            state = new HttpsState();
        }
        // A missing preference defaults to enabled.
        boolean enabled = PrefsHelper.getBoolean(context, "open_common", "a3", true);
        state.setEnabled(enabled);
        state.loadTargetSdk(context);
        // Runs only after the state is fully loaded, so the sync sees the new flag and target SDK.
        AppStateSync.getInstance(context).sync();
    }

    // Save open state
    public static void saveOpenState(Context context, boolean enabled) {
        SharedPreferences.Editor editor = PrefsHelper.getEditor(context, "open_common");
        PrefsHelper.putBoolean(editor, "a3", enabled);
        PrefsHelper.apply(editor);
    }

    public static final class InstanceHolder {
        public static HttpsDecisionUtil instance = new HttpsDecisionUtil();
    }
}
