package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/** A restart of the app asked for earlier (kept in preferences) and the restart itself. */
public class RestartHelper {
    private static final String PREFS = "restart";
    private final SharedPreferences prefs;

    private RestartHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static RestartHelper getInstance(Context context) {
        return new RestartHelper(context);
    }

    public boolean isRestartPending() {
        return prefs.getBoolean("pending", false);
    }

    public void setRestartPending(boolean pending) {
        prefs.edit().putBoolean("pending", pending).commit();
    }

    /** Clears the request and starts the app's launch activity in a new task. */
    public static void restart(Activity activity) {
        getInstance(activity).setRestartPending(false);
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(launch);
        }
    }
}
