/*
 * One shared instance holds a liveness run's state in its Cache: frames captured per task type and
 * kind, step states per task type, and a bounded queue of debug lines. detect feeds a frame
 * through a FaceTask and records the face box while that step's state is 1. The Cache is also the
 * tasks' FaceTask.Callback, so tasks can count and trim captures and reset a step's state. clear
 * is the only call that empties both maps.
 */
package unnamed

import android.graphics.Rect
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * The liveness run's shared state: what the steps captured, their states and the debug lines.
 */
class DetectManager private constructor() {
    private val cache = Cache()

    fun cache() = cache

    /** Keeps a debug line; the cache writes them to FaceLogger when flushed. */
    fun log(msg: String) {
        synchronized(cache.lines) {
            // Drops the oldest line once MAX_LINES are held, so the 201st line pushes out the
            // first.
            if (cache.lines.size == MAX_LINES) cache.lines.removeFirst()
            cache.lines.addLast(msg)
        }
    }

    /**
     * Runs one camera frame through the step: its checks, then the step itself. While the step is
     * started the frame's face is captured. Returns true once the step has passed.
     */
    fun detect(task: FaceTask, input: TaskInput): Boolean {
        if (!task.canDetect(input)) return false
        // A frame that passes the step is not captured.
        if (task.process(input)) return true
        val taskType = task.getTaskType()
        if (cache.flagMap[taskType] == 1) {
            val box = input.face.boundingBox
            // Creates the per-type map and the face list on the first capture. Rect(box) copies
            // the box, so later changes to the frame's box do not reach the result.
            cache.resultMap.getOrPut(taskType) { ConcurrentHashMap() }
                .getOrPut(KIND_FACE) { CopyOnWriteArrayList() }
                .add(DetectionResult().apply {
                    left = box.left
                    top = box.top
                    right = box.right
                    bottom = box.bottom
                    faceRect = Rect(box)
                    timestamp = input.timestamp
                    hasFace = true
                })
        }
        return false
    }

    class Cache : FaceTask.Callback {
        /** Captured frames by task type, then by kind. */
        val resultMap = ConcurrentHashMap<Int, MutableMap<Int, MutableList<DetectionResult>>>()

        /** Step states by task type. */
        val flagMap = ConcurrentHashMap<Int, Int>()
        internal val lines = ArrayDeque<String>()

        override fun countOf(taskType: Int, kind: Int) = resultMap[taskType]?.get(kind)?.size ?: 0

        override fun notify(taskType: Int, kind: Int, count: Int) {
            val list = resultMap[taskType]?.get(kind) ?: return
            // Trims from the end to keep the first count frames: a count of 3 with 5 held removes
            // the last two. A larger count or a missing list changes nothing.
            while (list.size > count) list.removeAt(list.size - 1)
        }

        override fun onStepStart(taskType: Int) {
            // Clearing the state stops capture in detect until the state is set again.
            flagMap.remove(taskType)
        }

        /** Every captured frame, by task type. */
        fun results() = resultMap.keys.sorted().flatMap { type -> resultMap[type]!!.values.flatten() }

        fun clear() {
            resultMap.clear()
            flagMap.clear()
            synchronized(lines) { lines.clear() }
        }

        /** Writes the kept debug lines to FaceLogger. */
        fun flush() {
            // Takes the lines and empties the queue under the lock, then logs outside it, so log
            // is never held up by FaceLogger.
            val held = synchronized(lines) { lines.toList().also { lines.clear() } }
            held.forEach { FaceLogger.logDebug("Detect", it) }
        }
    }

    companion object {
        const val KIND_FACE = 1
        const val MAX_LINES = 200
        private val instance = DetectManager()

        @JvmStatic
        var retryCount = AtomicInteger(0)

        @JvmStatic
        fun getInstance() = instance
    }
}
