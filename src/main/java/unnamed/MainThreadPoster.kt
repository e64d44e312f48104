/*
 * Posts blocks to the main looper through one Handler, so they run on the main thread in posting
 * order. The companion keeps the latest posted task in a shared pending slot, which pendingTask
 * exposes.
 */
package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Runs blocks on the main thread, in the order they were posted.
 */
class MainThreadPoster private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    fun post(block: () -> Unit) {
        val task = object : Runnable {
            override fun run() {
                // Identity check: if A and then B are posted, A running leaves pending at B.
                if (pending === this) pending = null
                block()
            }
        }
        pending = task
        handler.post(task)
    }

    companion object {
        private val poster by lazy { MainThreadPoster() }

        @Volatile
        private var pending: Runnable? = null

        @JvmStatic
        fun getInstance() = poster

        /** The block posted last and not run yet; clearing it forgets that block, which still runs in its turn. */
        @JvmStatic
        var pendingTask: Runnable?
            get() = pending
            set(value) {
                pending = value
            }
    }
}
