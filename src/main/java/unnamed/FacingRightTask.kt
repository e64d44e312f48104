/*
 * Runs the facing step, which has task type 1. canDetect gates a frame on a stable head, both eyes
 * open and a centred face; on the first failed check it sends a tip and resets the step. process
 * starts the step on the first frame that reaches it. On later frames it returns true once the
 * callback counts at least one entry for (1, 1). startFacingRightTime is the shared marker: 0
 * means the step has not started, and onStart, reset and resetState all put it back to 0.
 */
package unnamed

import org.json.JSONObject

class FacingRightTask(detectConfig: DetectConfig) : FaceTask(detectConfig) {
    var startTime: Long = 0
    var startFacingRightTime: Long = 0
    var processFrameTimes = 0
    var debugSteps: MutableList<String>? = null

    override fun onStart() {
        reset()
        startTime = System.currentTimeMillis()
        processFrameTimes = 0
        if (DebugFlags.isEnabled) {
            debugSteps = mutableListOf()
        }
    }

    override fun process(taskInput: TaskInput): Boolean {
        // Used only in the debug log below.
        processFrameTimes++
        val face = taskInput.face
        val timestamp = taskInput.timestamp
        if (FaceLogger.enabled) {
            FaceLogger.logDebug(
                "MLKit", "-> process: timestamp:$timestamp, startFacingRightTime:$startFacingRightTime," +
                        " spend:${System.currentTimeMillis() - startTime}, processFrameTimes:$processFrameTimes" +
                        ", (x,y,z)=${face.headEulerAngleX},${face.headEulerAngleY},${face.headEulerAngleZ}"
            )
        }

        // The first frame after a reset only records the start and returns false, so completion
        // can be reported from the next frame on.
        return if (startFacingRightTime == 0L) {
            startFacingRightTime = System.currentTimeMillis()
            updateState(1)
            debugSteps?.add("start")
            false
        } else {
            val isImgCacheDone = isImgCacheDone()
            debugSteps?.add("isDoneImgCache:$isImgCacheDone")
            isImgCacheDone
        }
    }

    override fun onFinish(success: Boolean) {
        JSONObject().apply {
            put("task", "finishTask_facing")
            put("suc", success)
            // If debugSteps was never created, Kotlin's nullable toString puts the text null here.
            put("result", debugSteps.toString())
            DetectManager.getInstance().log(this.toString())
        }
    }

    fun isImgCacheDone(): Boolean {
        // With no callback the count is 0, so the step never counts as done.
        val cacheCount = callback?.countOf(1, 1) ?: 0
        return cacheCount > 0
    }

    override fun getTaskType() = 1

    fun resetState() {
        // Zeroing this makes the next frame that reaches process start the step over.
        startFacingRightTime = 0
        processFrameTimes = 0
        callback?.notify(1, 1, 0)
        callback?.onStepStart(1)
    }

    override fun canDetect(taskInput: TaskInput): Boolean {
        // Once the capture exists, every frame passes and the stability, eye and centre checks are
        // skipped.
        if (isImgCacheDone()){
            DetectManager.getInstance().log("正视已完成截图，不再处理 canDetect...")
            return true
        }

        val face = taskInput.face
        val instance = FaceChecker.getInstance()
        if (!instance.isHeadStable(face)) {
            sendTip(8)
            resetState()
            debugSteps?.add("error_body_shake")
            return false
        }

        val eyeOpenConf = detectConfig.eyeOpenConf
        DetectManager.getInstance()
            .log("-> isAllEyeOpen: eyeOpenConf:$eyeOpenConf, left:${face.leftEyeOpenProbability}, right:${face.rightEyeOpenProbability}")
        val isAllEyeOpen =
            (face.leftEyeOpenProbability ?: 0f) > eyeOpenConf && (face.rightEyeOpenProbability ?: 0f) > eyeOpenConf
        if (!isAllEyeOpen) {
            sendTip(9)
            resetState()
            debugSteps?.add("error_eye_closed")
            return false
        }

        if (!instance.isInCenter(
                face.boundingBox,
                taskInput.bitmapWidth,
                taskInput.bitmapHeight,
                detectConfig.centerRotate
            )
        ) {
            sendTip(2)
            resetState()
            debugSteps?.add("error_out_of_center")
            return false
        }

        return true
    }

    override fun reset() {
        // Unlike resetState, this leaves debugSteps and the callback untouched; onStart calls it
        // before setting startTime.
        processFrameTimes = 0
        startTime = 0
        startFacingRightTime = 0
    }
}
