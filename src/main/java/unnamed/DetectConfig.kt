package unnamed

/**
 * @param eyeOpenConf each eye's open probability must lie above it
 * @param centerRotate how far the face box centre may lie from the image centre, as a share of the
 * image width and height
 */
class DetectConfig @JvmOverloads constructor(
    var eyeOpenConf: Float = 0.5f,
    var centerRotate: Float = 0.2f
)
