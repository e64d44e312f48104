/*
 * Keeps separate registries of lifecycle listeners and passes page lifecycle events on to them,
 * while also tracking whether the app is in the foreground. A listener is routed by its runtime
 * interface into one of four weakly held lists, or into a strongly held list for PendingRemoval.
 * Duplicates are rejected before adding, by identity for the weak lists and by equals for
 * PendingRemoval. Each dispatch method copies its list before iterating and skips references that
 * the garbage collector has already cleared. When called off the main thread, registerOnUiThread
 * and unregisterListener post their work to the UI thread through UiExecutor instead of touching
 * the lists directly.
 */
package unnamed;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.utils.os.UiExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityLifecycleManager implements PageLifecycleRegistry {
    /**
     * Held through WeakReference so that registration alone does not keep a listener alive; a
     * cleared entry stays in its list until removed and is skipped at dispatch because get()
     * returns null.
     */
    public final List<WeakReference<CreateListener>> createListeners = new ArrayList<>();
    public final List<WeakReference<ResumeListener>> resumeListeners = new ArrayList<>();
    public final List<WeakReference<PauseListener>> pauseListeners = new ArrayList<>();
    public final List<WeakReference<PageLifecycleListener>> pageLifecycleListeners = new ArrayList<>();
    /**
     * Unlike the other four lists, entries here are held strongly and compared with equals rather
     * than by identity.
     */
    public final List<PendingRemoval> pendingRemovals = new ArrayList<>();
    /**
     * Set by dispatchForeground and cleared by dispatchBackground even when pageClass is null;
     * isForeground reads it.
     */
    public boolean foreground = false;

    /**
     * Holder idiom: INSTANCE is built the first time this nested class is touched, which
     * getInstance does, so one shared manager exists without explicit locking.
     */
    public static class InstanceHolder {
        public static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

        public static ActivityLifecycleManager get() {
            return INSTANCE;
        }
    }

    /**
     * Static bridges that the anonymous Runnables call once they are running on the UI thread.
     */
    public static void postRegister(ActivityLifecycleManager activityLifecycleManager, Listener listener) {
        activityLifecycleManager.addListener(listener);
    }

    public static void postUnregister(ActivityLifecycleManager activityLifecycleManager, Listener listener) {
        activityLifecycleManager.removeListener(listener);
    }

    /**
     * Checks types in a fixed order: Create, Pause, Resume, PageLifecycle, then PendingRemoval. An
     * object implementing several of these is removed only from the first matching list, and an
     * object matching none is ignored.
     */
    public final void removeListener(@NonNull Listener listener) {
        if (listener instanceof CreateListener) {
            removeCreateListener((CreateListener) listener);
            return;
        }
        if (listener instanceof PauseListener) {
            removePauseListener((PauseListener) listener);
            return;
        }
        if (listener instanceof ResumeListener) {
            removeResumeListener((ResumeListener) listener);
            return;
        }
        if (listener instanceof PageLifecycleListener) {
            removePageLifecycleListener((PageLifecycleListener) listener);
        } else if (listener instanceof PendingRemoval) {
            removePendingRemoval((PendingRemoval) listener);
        }
    }

    /**
     * Uses the same order as removeListener, so an object implementing both CreateListener and
     * ResumeListener is added only to createListeners and is never reached by dispatchResumed.
     */
    public final void addListener(@NonNull Listener listener) {
        if (listener instanceof CreateListener) {
            addCreateListener((CreateListener) listener);
            return;
        }
        if (listener instanceof PauseListener) {
            addPauseListener((PauseListener) listener);
            return;
        }
        if (listener instanceof ResumeListener) {
            addResumeListener((ResumeListener) listener);
            return;
        }
        if (listener instanceof PageLifecycleListener) {
            addPageLifecycleListener((PageLifecycleListener) listener);
        } else if (listener instanceof PendingRemoval) {
            addPendingRemoval((PendingRemoval) listener);
        }
    }

    public final void removeCreateListener(@NonNull CreateListener createListener) {
        // Compares each referent by identity. The method returns right after removing because
        // continuing the for-each after a structural change would throw
        // ConcurrentModificationException.
        for (WeakReference weakReference : this.createListeners) {
            if (createListener == ((CreateListener) weakReference.get())) {
                this.createListeners.remove(weakReference);
                return;
            }
        }
    }

    public final void addCreateListener(@NonNull CreateListener createListener) {
        // A cleared reference yields null, which never equals a non-null listener, so a dead entry
        // cannot block re-adding the same object.
        for (WeakReference weakReference : this.createListeners) {
            if (createListener == ((CreateListener) weakReference.get())) {
                return;
            }
        }
        this.createListeners.add(new WeakReference(createListener));
    }

    /**
     * Same identity scan and immediate return as removeCreateListener, applied to pauseListeners.
     */
    public final void removePauseListener(@NonNull PauseListener pauseListener) {
        for (WeakReference weakReference : this.pauseListeners) {
            if (pauseListener == ((PauseListener) weakReference.get())) {
                this.pauseListeners.remove(weakReference);
                return;
            }
        }
    }

    public final void addPauseListener(@NonNull PauseListener pauseListener) {
        for (WeakReference weakReference : this.pauseListeners) {
            if (pauseListener == ((PauseListener) weakReference.get())) {
                return;
            }
        }
        this.pauseListeners.add(new WeakReference(pauseListener));
    }

    public final void removeResumeListener(@NonNull ResumeListener resumeListener) {
        for (WeakReference weakReference : this.resumeListeners) {
            if (resumeListener == ((ResumeListener) weakReference.get())) {
                this.resumeListeners.remove(weakReference);
                return;
            }
        }
    }

    public final void addResumeListener(@NonNull ResumeListener resumeListener) {
        for (WeakReference weakReference : this.resumeListeners) {
            if (resumeListener == ((ResumeListener) weakReference.get())) {
                return;
            }
        }
        this.resumeListeners.add(new WeakReference(resumeListener));
    }

    public final void removePageLifecycleListener(@NonNull PageLifecycleListener pageLifecycleListener) {
        for (WeakReference weakReference : this.pageLifecycleListeners) {
            if (pageLifecycleListener == ((PageLifecycleListener) weakReference.get())) {
                this.pageLifecycleListeners.remove(weakReference);
                return;
            }
        }
    }

    public final void addPageLifecycleListener(@NonNull PageLifecycleListener pageLifecycleListener) {
        for (WeakReference weakReference : this.pageLifecycleListeners) {
            if (pageLifecycleListener == ((PageLifecycleListener) weakReference.get())) {
                return;
            }
        }
        this.pageLifecycleListeners.add(new WeakReference(pageLifecycleListener));
    }

    public final void addPendingRemoval(PendingRemoval pendingRemoval) {
        // Null is ignored, and duplicates are found with equals through contains, not by identity.
        if (pendingRemoval != null && !this.pendingRemovals.contains(pendingRemoval)) {
            this.pendingRemovals.add(pendingRemoval);
        }
    }

    public final void removePendingRemoval(PendingRemoval pendingRemoval) {
        // Removes only the first equal entry; a missing or null argument leaves the list
        // unchanged.
        this.pendingRemovals.remove(pendingRemoval);
    }

    public static ActivityLifecycleManager getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public void dispatchCreated(@Nullable Class<?> pageClass) {
        // A null pageClass or an empty list skips dispatch. Iterating a copy lets a listener add
        // or remove listeners inside onCreated without disturbing the loop.
        if (pageClass != null && this.createListeners.size() > 0) {
            for (WeakReference weakReference : new ArrayList<>(this.createListeners)) {
                CreateListener createListener = (CreateListener) weakReference.get();
                if (createListener != null) {
                    createListener.onCreated(pageClass);
                }
            }
        }
    }

    @Override
    public void dispatchPaused(@Nullable Class<?> pageClass) {
        // Paused events go to resumeListeners through onPaused, while the stopped and started
        // events below use pauseListeners; the routing follows the list, not the method name.
        if (pageClass != null && this.resumeListeners.size() > 0) {
            for (WeakReference weakReference : new ArrayList<>(this.resumeListeners)) {
                ResumeListener resumeListener = (ResumeListener) weakReference.get();
                if (resumeListener != null) {
                    resumeListener.onPaused(pageClass);
                }
            }
        }
    }

    @Override
    public void dispatchStopped(@Nullable Class<?> pageClass) {
        if (pageClass != null && this.pauseListeners.size() > 0) {
            for (WeakReference weakReference : new ArrayList<>(this.pauseListeners)) {
                PauseListener pauseListener = (PauseListener) weakReference.get();
                if (pauseListener != null) {
                    pauseListener.onStopped(pageClass);
                }
            }
        }
    }

    @Override
    public void dispatchStarted(@Nullable Class<?> pageClass) {
        if (pageClass != null && this.pauseListeners.size() > 0) {
            for (WeakReference weakReference : new ArrayList<>(this.pauseListeners)) {
                PauseListener pauseListener = (PauseListener) weakReference.get();
                if (pauseListener != null) {
                    pauseListener.onStarted(pageClass);
                }
            }
        }
    }

    @Override
    public void dispatchResumed(@Nullable Class<?> pageClass) {
        if (pageClass != null && this.resumeListeners.size() > 0) {
            for (WeakReference weakReference : new ArrayList<>(this.resumeListeners)) {
                ResumeListener resumeListener = (ResumeListener) weakReference.get();
                if (resumeListener != null) {
                    resumeListener.onResumed(pageClass);
                }
            }
        }
    }

    @Override
    public void dispatchActivityDestroyed(@Nullable Class<?> pageClass) {
        // Activity destruction is delivered to createListeners, the same list that receives
        // onCreated.
        if (pageClass != null && this.createListeners.size() > 0) {
            for (WeakReference weakReference : new ArrayList<>(this.createListeners)) {
                CreateListener createListener = (CreateListener) weakReference.get();
                if (createListener != null) {
                    createListener.onActivityDestroyed(pageClass);
                }
            }
        }
    }

    @Override
    public void dispatchForeground(@Nullable Class<?> pageClass) {
        // The flag is set before the null check, so a null pageClass still marks the app as
        // foreground while notifying no one.
        this.foreground = true;
        if (pageClass != null && this.pageLifecycleListeners.size() > 0) {
            for (WeakReference weakReference : new ArrayList<>(this.pageLifecycleListeners)) {
                PageLifecycleListener pageLifecycleListener = (PageLifecycleListener) weakReference.get();
                if (pageLifecycleListener != null) {
                    pageLifecycleListener.onForeground(pageClass);
                }
            }
        }
    }

    @Override
    public void dispatchBackground(@NonNull Class<?> pageClass) {
        // As in dispatchForeground, the flag changes even when no listener is notified.
        this.foreground = false;
        if (pageClass != null && this.pageLifecycleListeners.size() > 0) {
            for (WeakReference weakReference : new ArrayList<>(this.pageLifecycleListeners)) {
                PageLifecycleListener pageLifecycleListener = (PageLifecycleListener) weakReference.get();
                if (pageLifecycleListener != null) {
                    pageLifecycleListener.onBackground(pageClass);
                }
            }
        }
    }

    @Override
    public boolean isForeground() {
        return this.foreground;
    }

    @Override
    public void dispatchDestroyed(@Nullable Class<?> pageClass) {
        // Goes to pageLifecycleListeners; dispatchActivityDestroyed, by contrast, targets
        // createListeners.
        if (pageClass != null && this.pageLifecycleListeners.size() > 0) {
            for (WeakReference weakReference : new ArrayList<>(this.pageLifecycleListeners)) {
                PageLifecycleListener pageLifecycleListener = (PageLifecycleListener) weakReference.get();
                if (pageLifecycleListener != null) {
                    pageLifecycleListener.onDestroyed(pageClass);
                }
            }
        }
    }

    public void registerOnUiThread(@NonNull Listener listener) {
        // On the main thread the listener is added at once. Otherwise the add is queued, so the
        // listener is not yet registered when this method returns, and events dispatched in
        // between will not reach it.
        if (isMainThread()) {
            addListener(listener);
        } else {
            UiExecutor.post(new Runnable() {
                @Override
                public void run() {
                    ActivityLifecycleManager.postRegister(ActivityLifecycleManager.this, listener);
                }
            });
        }
    }

    public final boolean isMainThread() {
        // True only when the calling thread is the one owned by the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void unregisterListener(@NonNull Listener listener) {
        // Mirrors registerOnUiThread: an off-thread unregister is deferred, so the listener can
        // still receive callbacks until the posted task runs.
        if (isMainThread()) {
            removeListener(listener);
        } else {
            UiExecutor.post(new Runnable() {
                @Override
                public void run() {
                    ActivityLifecycleManager.postUnregister(ActivityLifecycleManager.this, listener);
                }
            });
        }
    }
}
