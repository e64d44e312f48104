package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The legacy bundle registry's preferences ("ajx_legacy"). Old builds kept the engine code as a
 * String, which {@link #getEngineCode} then refuses with a ClassCastException.
 */
public class LegacySpStore {
    /** The engine this build runs. */
    static final int ENGINE_CODE = 11;
    static final String ENGINE_NAME = "v0011";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ajx_legacy", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getBundleNames(Context context) {
        return prefs(context).getString("bundle_names", "");
    }

    public static void saveBundleNames(Context context, String names) {
        put(context, "bundle_names", names);
    }

    public static String getBundleInfo(Context context) {
        return prefs(context).getString("bundle_info", "");
    }

    public static void saveBundleInfo(Context context, String info) {
        put(context, "bundle_info", info);
    }

    public static void saveDiffNames(Context context, String names) {
        put(context, "diff_names", names);
    }

    public static void saveDiffInfo(Context context, String info) {
        put(context, "diff_info", info);
    }

    public static void saveEngineVersion(Context context, String version) {
        put(context, "engine_version", version);
    }

    /** The engine code last saved; the running one when none was. */
    public static int getEngineCode(Context context) {
        return prefs(context).getInt("engine_code", ENGINE_CODE);
    }

    public static String getEngineName(Context context) {
        return prefs(context).getString("engine_name", ENGINE_NAME);
    }

    /** The engine code as old builds saved it, a String such as "1.2.3.4" or "11". */
    public static String getEngineVersionLegacy(Context context) {
        return prefs(context).getString("engine_code", "0");
    }

    public static void saveEngineCode(Context context, int code) {
        prefs(context).edit().putInt("engine_code", code).apply();
    }

    public static void saveEngineName(Context context, String name) {
        put(context, "engine_name", name);
    }

    public static int getCurrentEngineCode() {
        return ENGINE_CODE;
    }

    public static String getCurrentEngineName() {
        return ENGINE_NAME;
    }

    public static String getPendingPatches(Context context) {
        return prefs(context).getString(SpStore.PENDING_PATCH, "");
    }
}
