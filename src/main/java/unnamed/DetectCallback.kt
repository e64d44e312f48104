/*
 * Adds onResult to the run's events, so one listener gets both the events and the captured frames.
 */
package unnamed

/**
 * The caller's listener of a liveness run: the run's events on the main thread, and before the
 * terminal one the captured results (none when the run failed).
 */
interface DetectCallback : DetectListener {
    fun onResult(results: List<DetectionResult>)
}
