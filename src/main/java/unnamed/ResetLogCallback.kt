/*
 * Zero-argument callback that clears MainThreadPoster's pending task when invoked.
 */
package unnamed

object ResetLogCallback : ZeroArgFunction<Unit> {
    override fun invoke() {
        MainThreadPoster.pendingTask = null
    }
}
