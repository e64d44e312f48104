package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the host activities' lifecycle events to its listeners. */
public class LifecycleDispatcher {
    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatchCreate(Activity activity) {
        for (Listener l : listeners) {
            l.onCreate(activity);
        }
    }

    public void dispatchNewIntent(Intent intent) {
        for (Listener l : listeners) {
            l.onNewIntent(intent);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (Listener l : listeners) {
            l.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchStart(Activity activity) {
        for (Listener l : listeners) {
            l.onStart(activity);
        }
    }

    public void dispatchStop(Activity activity) {
        for (Listener l : listeners) {
            l.onStop(activity);
        }
    }

    public void dispatchResume(Activity activity) {
        for (Listener l : listeners) {
            l.onResume(activity);
        }
    }

    public void dispatchPause(Activity activity) {
        for (Listener l : listeners) {
            l.onPause(activity);
        }
    }

    public void dispatchRestart(Activity activity) {
        for (Listener l : listeners) {
            l.onRestart(activity);
        }
    }

    public void dispatchDestroy(Activity activity) {
        for (Listener l : listeners) {
            l.onDestroy(activity);
        }
    }

    /** A listener overrides the events it wants. */
    public interface Listener {
        default void onCreate(Activity activity) {
        }

        default void onNewIntent(Intent intent) {
        }

        default void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        default void onStart(Activity activity) {
        }

        default void onStop(Activity activity) {
        }

        default void onResume(Activity activity) {
        }

        default void onPause(Activity activity) {
        }

        default void onRestart(Activity activity) {
        }

        default void onDestroy(Activity activity) {
        }
    }
}
