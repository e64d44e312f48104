/*
 * Static, lock-guarded access to the "im_session" preferences, which hold one "last_uid". init
 * must run first; until it does, reads give "" and writes are dropped.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the uid last signed in to IM, so that another uid must sign out first. */
public class UserSession {
    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("im_session", Context.MODE_PRIVATE);
    }

    public static synchronized String getLastUid() {
        return prefs == null ? "" : prefs.getString("last_uid", "");
    }

    public static synchronized void setLastUid(String uid) {
        if (prefs != null) {
            // apply saves to disk in the background, but getLastUid sees the new value at once.
            prefs.edit().putString("last_uid", uid).apply();
        }
    }

    public static synchronized void clear() {
        if (prefs != null) {
            prefs.edit().remove("last_uid").apply();
        }
    }
}
