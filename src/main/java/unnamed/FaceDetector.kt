package unnamed

import android.content.Context

/**
 * Hands over what a liveness run captured once it ends.
 */
class FaceDetector(val context: Context) {
    /** Calls back with every step's captured frames when the run succeeded, with none when it failed. */
    fun detect(taskType: Int, success: Boolean, callback: (List<DetectionResult>) -> Unit) {
        val manager = DetectManager.getInstance()
        val results = if (success) manager.cache().results() else emptyList()
        manager.log("-> detect: taskType:$taskType, success:$success, results:${results.size}")
        callback(results)
    }
}
