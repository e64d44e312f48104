package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes named preference files. */
public class PrefsHelper {
    public final String owner;

    public PrefsHelper(String owner) {
        this.owner = owner;
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static SharedPreferences.Editor getEditor(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
    }

    public static void putBoolean(SharedPreferences.Editor editor, String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
