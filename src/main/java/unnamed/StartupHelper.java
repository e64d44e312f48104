package unnamed;

import android.app.Application;
import android.util.Log;

/** Prepares the process: the app's log goes to Android's log from here on. */
public class StartupHelper {

    public static void prepare(Application app) {
        Log2.logger = new Log2.Logger() {
            @Override
            public void debug(String tag, Object... values) {
                Log.d(tag, join(values));
            }

            @Override
            public void warn(String tag, Object... values) {
                Log.w(tag, join(values));
            }

            @Override
            public void error(Throwable t) {
                Log.e("App", String.valueOf(t), t);
            }
        };
        Log2.enabled = true;
    }

    static String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
