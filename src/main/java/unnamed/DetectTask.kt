/*
 * Contract for a detection task: start and finish hooks, plus type, name and description.
 */
package unnamed

interface DetectTask<T> {
    fun onStart()
    fun onFinish(success: Boolean)
    fun getTaskType(): Int
    fun getName(): String
    fun getDescription(): String
}
