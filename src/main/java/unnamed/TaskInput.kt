package unnamed

import com.google.mlkit.vision.face.Face

/**
 * One camera frame as a step sees it: the face found in it and the frame's size.
 */
class TaskInput(
    val face: Face,
    val timestamp: Long,
    val bitmapWidth: Int,
    val bitmapHeight: Int
)
