package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Shows the tip that FaceDetectTask held back within its 400 ms window, once the delay is over.
 */
class MainHandler(task: FaceDetectTask, looper: Looper) : Handler(looper) {
    private val taskRef = WeakReference(task)

    override fun handleMessage(msg: Message) {
        val task = taskRef.get() ?: return
        if (msg.what == task.delayMessageWhat) {
            task.showTip(task.tipCode, task.tipMessage)
        }
    }
}
