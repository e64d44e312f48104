/*
 * Registry contract: the dispatch methods announce a page class's lifecycle step. Listeners choose
 * event groups by implementing one or more of the narrow sub-interfaces of Listener, and
 * unregistering takes any Listener. Background dispatch alone requires a non-null class; the
 * others accept null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Page and activity lifecycle events by page class, and the listener types that receive them. */
public interface PageLifecycleRegistry {
    void dispatchCreated(@Nullable Class<?> pageClass);

    void dispatchPaused(@Nullable Class<?> pageClass);

    void dispatchStopped(@Nullable Class<?> pageClass);

    void dispatchStarted(@Nullable Class<?> pageClass);

    void dispatchResumed(@Nullable Class<?> pageClass);

    void dispatchActivityDestroyed(@Nullable Class<?> pageClass);

    void dispatchForeground(@Nullable Class<?> pageClass);

    void dispatchBackground(@NonNull Class<?> pageClass);

    void dispatchDestroyed(@Nullable Class<?> pageClass);

    boolean isForeground();

    void unregisterListener(@NonNull Listener listener);

    /** Any listener of this registry. */
    interface Listener {
    }

    interface CreateListener extends Listener {
        void onCreated(@NonNull Class<?> pageClass);

        void onActivityDestroyed(@NonNull Class<?> pageClass);
    }

    interface ResumeListener extends Listener {
        void onResumed(@NonNull Class<?> pageClass);

        void onPaused(@NonNull Class<?> pageClass);
    }

    /**
     * Despite its name, this carries start and stop, not pause; pause belongs to ResumeListener.
     */
    interface PauseListener extends Listener {
        void onStarted(@NonNull Class<?> pageClass);

        void onStopped(@NonNull Class<?> pageClass);
    }

    interface PageLifecycleListener extends Listener {
        void onForeground(@NonNull Class<?> pageClass);

        void onLaunch(@NonNull Class<?> pageClass);

        void onBackground(@NonNull Class<?> pageClass);

        /**
         * The empty default lets implementations ignore destruction.
         */
        default void onDestroyed(@NonNull Class<?> pageClass) {
        }
    }

    /** A listener waiting to be removed, matched by equals. */
    interface PendingRemoval extends Listener {
    }
}
