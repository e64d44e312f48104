/*
 * Static accessors over the private "ajx_one_app" SharedPreferences file. String getters return ""
 * when a key was never saved, except getEngineEid, which returns the caller's default. Start-up
 * steps and version codes are ints stored under a prefix plus their number.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one-app bundle registry's preferences ("ajx_one_app"). Each value is saved and read under one
 * key; start-up steps and engine versions are kept as ints by number.
 */
public class SpStore {
    /**
     * Package-private so other classes in this package can use the same key directly on prefs.
     */
    static final String PENDING_PATCH = "pending_patch";

    /**
     * Each call asks the context for the preferences. The platform caches the object per file
     * name, so every accessor shares one store.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ajx_one_app", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // a save sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getBundleNames(Context context) {
        return prefs(context).getString("bundle_names", "");
    }

    public static void saveBundleNames(Context context, String names) {
        put(context, "bundle_names", names);
    }

    public static String getBundleInfoSp(Context context) {
        return prefs(context).getString("bundle_info", "");
    }

    public static void saveBundleInfo(Context context, String info) {
        put(context, "bundle_info", info);
    }

    public static String getBundleInfoCache(Context context) {
        return prefs(context).getString("bundle_summary", "");
    }

    public static void saveBundleSummary(Context context, String summary) {
        put(context, "bundle_summary", summary);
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

    public static String getEngineVersion(Context context) {
        return prefs(context).getString("engine_version", "");
    }

    /** The eid the engine files on disk belong to. */
    public static String getEngineEid(Context context, String defaultEid) {
        // The default is returned only when the key is absent, not when it holds an empty string.
        return prefs(context).getString("engine_eid", defaultEid);
    }

    /** The patch list a download left unfinished. */
    public static String getPendingPatch(Context context) {
        return prefs(context).getString(PENDING_PATCH, "");
    }

    public static int readCode(int code, Context context) {
        // The key is "step_" plus the code, so code 3 reads "step_3"; a step never recorded reads
        // 0.
        return prefs(context).getInt("step_" + code, 0);
    }

    public static void recordStep(int step, Context context, int value) {
        // The arguments are the step number, the context and the value stored under "step_" plus
        // that number.
        prefs(context).edit().putInt("step_" + step, value).apply();
    }

    public static void recordVersion(int kind, Context context, int code) {
        // Stored under "version_" plus the kind, so kind 2 writes "version_2".
        prefs(context).edit().putInt("version_" + kind, code).apply();
    }

    public static boolean getSwitchFlag(Context context) {
        // false until setSwitch stores a value.
        return prefs(context).getBoolean("switch", false);
    }

    public static void setSwitch(Context context, boolean switched) {
        prefs(context).edit().putBoolean("switch", switched).apply();
    }
}
