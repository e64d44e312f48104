/*
 * Holder keeps one shared Store, whose methods read the Android id afresh on each call. The value
 * is an MD5 of the key, that id and the package name, so it differs per key and per app.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The open device id: a value per device and app, derived from the device's Android id. It can
 * be had only where the device gives that id.
 */
public class OuidManager {

    public static class Holder {
        public static final Store store = new Store();
    }

    public static class Store {
        public boolean checkEnabled(Context context) {
            return !TextUtils.isEmpty(androidId(context));
        }

        /** The id named by key for this app, "" when the device gives none. */
        public String getValue(Context context, String key) {
            String androidId = androidId(context);
            if (TextUtils.isEmpty(androidId)) {
                return "";
            }
            // The parts are joined with colons, so key "k" hashes "k:" followed by the id, a colon
            // and the package name. Changing the key or the separator changes every value.
            return Md5Utils.md5OfString(key + ":" + androidId + ":" + context.getPackageName());
        }

        private static String androidId(Context context) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
