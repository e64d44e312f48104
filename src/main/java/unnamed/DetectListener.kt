/*
 * Each event but onRetryStart and onProgressChange carries a task type, so whole-run and per-step
 * events share one method. A failure also carries an error code.
 */
package unnamed

/**
 * Events of a liveness run, sent by the detector as its steps start, tip, progress and end.
 * Task type 100 stands for the whole run.
 */
interface DetectListener : TipListener {
    fun onDetectStart(taskType: Int)
    fun onDetectSuccess(taskType: Int)
    fun onDetectFailed(taskType: Int, errorCode: Int)
    fun onRetryStart(tryTimes: Int)
    fun onProgressChange(progress: Int)
}
