package unnamed

import android.graphics.Rect
import com.google.mlkit.vision.face.Face
import kotlin.math.abs

class FaceChecker private constructor() {
    private var lastAngles: FloatArray? = null

    /**
     * True when the head turned at most [MAX_ANGLE_STEP] degrees about each axis since the frame
     * checked before; the first frame counts as stable.
     */
    @Synchronized
    fun isHeadStable(face: Face): Boolean {
        val angles = floatArrayOf(face.headEulerAngleX, face.headEulerAngleY, face.headEulerAngleZ)
        val last = lastAngles
        lastAngles = angles
        return last == null || angles.indices.all { abs(angles[it] - last[it]) <= MAX_ANGLE_STEP }
    }

    /** True when the box centre lies within centerRotate of the image size from the image centre. */
    fun isInCenter(rect: Rect, width: Int, height: Int, centerRotate: Float): Boolean {
        return abs(rect.exactCenterX() - width / 2f) <= width * centerRotate &&
                abs(rect.exactCenterY() - height / 2f) <= height * centerRotate
    }

    companion object {
        const val MAX_ANGLE_STEP = 10f
        private val instance = FaceChecker()

        @JvmStatic
        fun getInstance() = instance
    }
}
