/*
 * A static, locked list of result listeners. dispatch hands every activity result to all of them,
 * and each listener picks out its own request codes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Activity results handed to the listeners that asked for them. */
public class ActivityResultDispatcher {
    private static final List<ResultListener> listeners = new ArrayList<>();

    public static synchronized void addListener(Activity activity, ResultListener listener) {
        // Checked with equals, so the same listener is added only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(ResultListener listener) {
        listeners.remove(listener);
    }

    public static void dispatch(int requestCode, int resultCode, Intent data) {
        List<ResultListener> copy;
        synchronized (ActivityResultDispatcher.class) {
            // Copied under the lock and called outside it, so a listener may add or remove
            // listeners during dispatch without changing this round.
            copy = new ArrayList<>(listeners);
        }
        for (ResultListener listener : copy) {
            // Every listener sees every result, whatever its request code.
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    static synchronized void clear() {
        listeners.clear();
    }

    public interface ResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
