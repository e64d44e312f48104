package unnamed

import com.google.mlkit.vision.face.Face

/**
 * 面部检测结果详情
 * @param faces 检测到的面部对象
 * @param timestamp 检测时间
 * @param bitmapWidth 当前图像宽度
 * @param bitmapHeight 当前图像高度
 * @param rotateDegrees 当前图像角度
 */
class MlResult(
    val faces: List<Face>?,
    val timestamp: Long,
    val bitmapWidth: Int,
    val bitmapHeight: Int,
    val rotateDegrees: Int
) {
    /**
     * Prints only the face count; a null list shows as f=null.
     */
    override fun toString(): String {
        return "MLResult(f=${faces?.size}, t=${timestamp}, w=${bitmapWidth}, h=${bitmapHeight}, r=${rotateDegrees})"
    }
}
