/*
 * Passes sign-in events from ImLoginManager to every registered StatusListener through one eagerly
 * built instance. Listeners are held in a CopyOnWriteArraySet, so each notify walks a snapshot: a
 * listener registered during a notification does not see that event, and no lock is held while
 * listeners run.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Hands the IM sign-in events to the registered listeners; registering twice keeps one. */
public class ImStatusManager {
    private static final ImStatusManager INSTANCE = new ImStatusManager();
    private final Set<StatusListener> listeners = new CopyOnWriteArraySet<>();

    public static ImStatusManager getInstance() {
        return INSTANCE;
    }

    public void registerStatusListener(StatusListener listener) {
        // Null listeners are dropped, so the notify loops never meet null.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Listeners run on the caller's thread; an exception from one listener propagates and the
     * remaining listeners are skipped.
     */
    public void notifyStatusChanged(ImStatus status) {
        for (StatusListener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }

    public void notifyKicked(String reason) {
        for (StatusListener listener : listeners) {
            listener.onKicked(reason);
        }
    }

    public void notifyAuthSuccess() {
        for (StatusListener listener : listeners) {
            listener.onAuthSuccess();
        }
    }

    public void notifyAuthError(ImError error) {
        for (StatusListener listener : listeners) {
            listener.onAuthError(error);
        }
    }

    public interface StatusListener {
        void onStatusChanged(ImStatus status);

        void onKicked(String kickReason);

        void onAuthSuccess();

        void onAuthError(ImError error);
    }
}
