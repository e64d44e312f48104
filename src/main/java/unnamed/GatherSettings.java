package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.location.support.AmapContext;

/** The user id and gather source a run reports, read from the "gather_settings" preferences at start. */
public class GatherSettings {
    private static String userId;
    private static int gatherSource;

    public static void init() {
        Context context = AmapContext.getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("gather_settings", Context.MODE_PRIVATE);
            userId = prefs.getString("user_id", "");
            gatherSource = prefs.getInt("gather_source", 0);
        }
    }

    public static String getUserId() {
        return userId;
    }

    public static int getGatherSource() {
        return gatherSource;
    }
}
