/*
 * Schedules Runnables onto an Android Handler's thread. Each worker posts its tasks as Messages
 * tagged with itself, so disposing the worker drops everything it still has queued, while each
 * returned task can also be cancelled on its own. With async set, messages are sent asynchronous,
 * which lets them pass synchronization barriers in the looper's queue.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Runs work on the looper of a handler, in messages marked asynchronous when async is set.
 */
public final class HandlerScheduler extends Scheduler {

    public final Handler handler;

    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Worker createWorker() {
        // Each worker keeps its own disposed state; the handler and async flag are shared by all
        // workers.
        return new HandlerWorker(handler, async);
    }

    public static final class HandlerWorker extends Worker {

        private final Handler handler;

        private final boolean async;

        /**
         * Volatile so that a dispose() on another thread stops later execute() calls from posting.
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        public Disposable execute(Runnable run) {
            HandlerTask task = new HandlerTask(handler, run);
            // A disposed worker still hands back a task, but never posts it, so the task never
            // runs.
            if (disposed) {
                return task;
            }
            Message message = Message.obtain(handler, task);
            // the worker is the token, so dispose() takes back every message it sent
            message.obj = this;
            if (async) {
                message.setAsynchronous(true);
            }
            handler.sendMessage(message);
            return task;
        }

        @Override
        public void dispose() {
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }
    }

    static final class HandlerTask implements Runnable, Disposable {

        private final Handler handler;

        private final Runnable run;

        HandlerTask(Handler handler, Runnable run) {
            this.handler = handler;
            this.run = run;
        }

        @Override
        public void run() {
            run.run();
        }

        @Override
        public void dispose() {
            handler.removeCallbacks(this);
        }
    }
}
