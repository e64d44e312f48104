package unnamed

import android.text.TextUtils
import com.valdevia.liveness.detect.log.ILogFile

/**
 * Nothing reaches the file unless enabled, fileLogEnabled and logFile are all set.
 */
object FaceLogger {
    @JvmField
    var enabled = false

    @JvmField
    var logFile: ILogFile? = null

    @JvmField
    var fileLogEnabled = false
    fun logError(tag: String?, message: String?, t: Throwable?) {
        if (enabled) {
            if (fileLogEnabled && logFile != null) {
                val log = StringBuilder()
                val tmpTag = buildTag(tag)
                if (tmpTag != null) {
                    log.append(tmpTag).append(message ?: "")
                    log.append("\n")
                }

                if (t != null) {
                    val elems = t.stackTrace
                    log.append(" Called: $t")
                    log.append("\n")
                    var i = 0
                    // Writes one tab-indented "at ..." line per stack frame.
                    while (i < elems.size) {
                        log.append("\t").append("at ").append(elems[i].toString()).append("\n")
                        i++
                    }
                }
                logFile!!.log2File(log.toString())
            }
            buildTag(tag)
        }
    }

    fun logDebug(tag: String?, message: String?) {
        if (enabled) {
            if (fileLogEnabled && logFile != null) {
                // The message follows the tag's trailing space, e.g. "YYFace-MLKit -> process:
                // ...".
                logFile!!.log2File(buildTag(tag) + message)
            }
            buildTag(tag)
        }
    }

    fun logThrowable(t: Throwable?) {
        logError(null, null, t)
    }

    fun buildTag(tag: String?): String {
        // A null or empty tag gives "YYFace "; any other tag gives "YYFace-<tag> ".
        return if (TextUtils.isEmpty(tag)) {
            "YYFace " // default
        } else "YYFace-$tag "
    }
}
