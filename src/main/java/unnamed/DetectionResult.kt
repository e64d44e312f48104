/*
 * Mutable holder for one detection outcome: box edges, threshold and confidence, timing, and flags
 * for whether one or more faces were found.
 */
package unnamed

import android.graphics.Rect

class DetectionResult {
    var left: Int = 0
    var top: Int = 0
    var right: Int = 0
    var bottom: Int = 0
    var threshold = 0f
    var confidence = 0f
    var timeSpend: Long = 0 // cost time
    var lastRect: Rect? = null
    var faceRect: Rect? = null
    var timestamp: Long = 0
    var hasFace: Boolean = false
    var hasMoreFace: Boolean = false

    override fun toString(): String {
        // Both Rect fields are left out, and the bitmap entry is always printed as the literal
        // null.
        return "DetectionResult(left=$left, top=$top, right=$right, bottom=$bottom, " +
                "threshold=$threshold, confidence=$confidence, " +
                "timeSpend=$timeSpend, timestamp=$timestamp, hasFace=$hasFace, hasMoreFace=$hasMoreFace, bitmap=null)"
    }
}
