package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

/** Push messages: the app's notifications are cleared when the user comes back to it. */
public class PushManager {

    public static void onResume() {
        NotificationManager manager = (NotificationManager) AMapAppGlobal.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
