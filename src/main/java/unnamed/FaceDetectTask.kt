/*
 * Bridges detector events to a DetectCallback: each DetectListener event is logged, and its
 * user-facing callback is posted through MainThreadPoster. The volatile finished flag, checked and
 * set under the object's lock, lets only the first terminal event through; that is a failure, or a
 * success with task type 100. That event fetches results from the lazily created FaceDetector,
 * runs onFinish and reports. Tips go through onTip, which drops repeats and defers bursts inside a
 * 400 ms window via mainHandler, and then through showTip, which records and delivers them.
 * currentTaskType is set by onDetectStart and cleared to 0 after the final success or failure
 * callback.
 */
package unnamed

import android.content.Context
import android.os.Looper
import java.util.concurrent.atomic.AtomicInteger

/**
 * onFinish runs once, from whichever of onDetectFailed or onDetectSuccess first claims the
 * finished flag.
 */
class FaceDetectTask(
    val context: Context, // 上下文
    val detectConfig: DetectConfig, // 配置信息
    val callbackListener: DetectCallback, // 回调信息
    val onFinish: ZeroArgFunction<Unit> // 任务完成后回调
) : DetectListener {

    /**
     * Set by onDetectStart; it is 0 before the first start and after the final success or failure
     * callback.
     */
    var currentTaskType: Int = 0
    var progress: Int = 0
    /**
     * Latest tip accepted by onTip, including one that was deferred rather than shown.
     */
    var tipMessage: String? = null
    /**
     * Time the last tip was delivered by showTip; onTip measures its 400 ms window from this
     * value.
     */
    var lastTipTime: Long = 0
    var lastTipMessage: String? = null

    /**
     * Read across threads; the check-and-set happens under synchronized(this), so two terminal
     * events cannot both pass.
     */
    @Volatile
    var finished: Boolean = false
    val logTag = "FaceCallback"
    /**
     * Used with removeMessages, so at most one deferred tip message is pending at a time.
     */
    val delayMessageWhat = 1
    /**
     * Code last accepted by onTip; a repeat of it is dropped unless isSilentCode holds for it.
     */
    var tipCode: Int = TipCode.TIP_NO_ERROR.code
    /**
     * Code last delivered by showTip, compared only to decide whether to write the debug log line.
     */
    var lastErrorCode: Int = TipCode.TIP_NO_ERROR.code

    /**
     * Created on first use; in this class only the terminal events use it.
     */
    val detector by lazy {
        FaceDetector(context)
    }
    /**
     * Built on first use, with this task and the main looper.
     */
    val mainHandler by lazy {
        MainHandler(this, Looper.getMainLooper())
    }

    /**
     * 当检测失败时调用的方法
     * @param taskType 任务类型
     * @param errorCode 错误代码
     */
    override fun onDetectFailed(taskType: Int, errorCode: Int) {
        // 如果开启了调试模式，则记录日志
        if (DebugFlags.isEnabled) {
            // Logged before the finished check, so late duplicate failures still show up in the
            // log.
            DetectManager.getInstance().log("-> onDetectFailed: taskType:$taskType, errorCode:$errorCode, isFinished:$finished")
        }
        // 如果任务已经完成，直接返回
        synchronized(this) {
            if (finished) {
                // A second terminal event, success or failure, stops here without fetching results
                // or calling onFinish again.
                return
            }
            // 标记任务已完成
            finished = true
        }
        // 定义变量originalErrorCode来保存原始的错误代码
        val originalErrorCode = errorCode
        // 根据当前的提示码调整错误代码
        var errorCode = errorCode
        // Only these two codes are refined from the last tip code. For example, 41007 with tipCode
        // 6 becomes 41005, while tipCode 3 leaves it as 41007. Other codes pass through unchanged.
        if (errorCode == 41007 || errorCode == 1103) {
            errorCode = when (tipCode) {
                10 -> 41009
                6, 7, 8, 9 -> 41005
                1 -> 1101
                5 -> 1102
                2 -> 41008
                12 -> 1104
                else -> originalErrorCode
            }
        }

        // 记录原始错误代码和调整后的错误代码
        FaceLogger.logDebug(logTag, "-> onDetectFailed: taskType:$taskType, errorCode:$originalErrorCode->$errorCode")
        // onFinish comes first; the results and then the failure callback are posted to the main
        // thread, after the events posted before them.
        this.detector.detect(taskType, false) { results ->
            // 调用完成回调
            onFinish()
            // 发送主线程回调
            MainThreadPoster.getInstance().post {
                // 返回检测结果
                this@FaceDetectTask.callbackListener.onResult(results)
                // The listener gets the results before the failure callback, inside the same
                // posted block.
                callbackDetectFailed(this@FaceDetectTask, taskType, errorCode)
            }
        }
    }


    /**
     * 当检测完成时调用
     * @param taskType 任务类型
     */
    override fun onDetectSuccess(taskType: Int) {
        // 输出调试信息到日志
        DetectManager.getInstance().log("-> onDetectSuccess: taskType:$taskType")
        // 输出信息到日志
        FaceLogger.logDebug(logTag, "-> onDetectSuccess: taskType:$taskType")
        // Only type 100 ends the task. Any other step reports progress 80 and leaves finished
        // unset, so a later failure can still end the task.
        if (taskType != 100) {
            // 在主线程中执行一些UI更新操作
            MainThreadPoster.getInstance().post { callbackFinishProgress(this) }
            return
        }
        // 如果检测已经完成，则直接返回，不再处理
        synchronized(this) {
            if (finished) {
                return
            }
            // 设置标志位表示检测已完成
            finished = true
        }
        // 调用完成检测后的回调函数
        onFinish()
        // 调用检测的detect方法，并设置回调函数来处理检测结果
        detector.detect(taskType, true) { results ->
            // 将检测成功的任务类型发送到主线程，并执行相应的操作
            MainThreadPoster.getInstance().post {
                // 调用CallbackListener的onResult方法来处理检测结果
                callbackListener.onResult(results)
                // The results reach the listener before the success callback, inside the same
                // posted block.
                callbackSuccess(this, taskType)
            }
        }
    }


    /**
     * 当检测开始时调用
     * @param taskType 任务类型
     */
    override fun onDetectStart(taskType: Int) {
        // 输出调试信息到日志
        DetectManager.getInstance().log("-> onDetectStart: taskType:$taskType")
        // 输出信息到日志
        FaceLogger.logDebug(logTag, "-> onDetectStart: taskType:$taskType")
        // 记录当前任务类型
        this.currentTaskType = taskType
        // 在主线程中执行一些UI更新操作
        MainThreadPoster.getInstance().post { callbackDetectStart(this, taskType) }
        // 获取检测任务结果缓存，并清除当前任务类型的结果缓存
        val cache = DetectManager.getInstance().cache()
        // 清除当前任务类型的结果缓存
        cache.resultMap.remove(taskType)
        // Only this type's entries are dropped, so results from an earlier attempt at this step
        // are not carried over.
        cache.flagMap.remove(taskType)
    }


    /**
     * 用于开始重试时的回调
     * @param tryTimes 当前重试次数
     */
    override fun onRetryStart(tryTimes: Int) {
        // 输出当前重试次数到调试信息堆栈中
        DetectManager.getInstance().log("-> onRetryStart: tryTimes:$tryTimes")
        // 清空指定缓存
        DetectManager.getInstance().cache().clear()
        // 重置重试次数计数器
        DetectManager.retryCount = AtomicInteger(0)
        // 调用重试开始的回调方法
        callbackListener.onRetryStart(tryTimes)
    }


    /**
     * 提示用户
     * @param errorCode 错误代码
     * @param message 错误信息
     */
    override fun onTip(errorCode: Int, message: String?) {
        // 只过滤重复，部分错误，仍展示
        if (errorCode != tipCode || isSilentCode(errorCode)) {
            // Stored before the timing check, so a deferred tip still leaves tipCode and
            // tipMessage holding the newest values.
            tipCode = errorCode
            tipMessage = message

            // 忽略or延时
            if (System.currentTimeMillis() < lastTipTime + 400
                && !isSilentCode(errorCode)
            ) {
                // A non-silent tip within 400 ms of the last shown one is deferred. If a tip was
                // shown at t=1000, code 8 at t=1200 is deferred (1200 < 1400), while code -1 at
                // t=1200 is shown at once.
                FaceLogger.logDebug(null, "ignore or delay tip $errorCode, $message")
                mainHandler.removeMessages(delayMessageWhat)
                // Removing first keeps a single pending message, rescheduled 400 ms after the
                // latest deferred tip.
                mainHandler.sendEmptyMessageDelayed(delayMessageWhat, 400)
                return
            }
            showTip(errorCode, message)
        }
    }

    /**
     * 显示提示信息
     * @param errorCode 提示信息对应的错误代码
     * @param message 提示信息内容
     */
    fun showTip(errorCode: Int, message: String?) {
        // 如果错误代码或提示信息与上次不同，则输出调试信息
        if (lastErrorCode != tipCode || lastTipMessage != message) {
            DetectManager.getInstance().log("-> onTipUser: code:$errorCode, msg:$message, changeErrorCode:$lastErrorCode ->$errorCode")
        }
        // 如果错误代码不为0，则输出到日志
        if (errorCode != 0) {
            // Code 0 is neither recorded nor delivered, so it does not restart the 400 ms window.
            FaceLogger.logDebug(
                logTag,
                "-> onTipUser: code:$errorCode, msg:$message, changeErrorCode:$lastErrorCode -> $errorCode"
            )
            // 记录当前错误代码和提示信息
            lastErrorCode = errorCode
            lastTipMessage = message
            // Only delivered tips move this time, so deferred tips do not extend the window.
            lastTipTime = System.currentTimeMillis()
            // 如果处于调试模式，则刷新缓存
            if (errorCode > 0 && DebugFlags.isEnabled) {
                // The cache is flushed only for positive codes in debug mode; negative codes are
                // delivered without a flush.
                DetectManager.getInstance().cache().flush()
            }
            // 在主线程中执行一些UI更新操作
            MainThreadPoster.getInstance().post { callbackTip(this@FaceDetectTask, errorCode, message) }
        }
    }


    /**
     * 当进度发生变化时调用
     * @param progress 当前进度
     */
    override fun onProgressChange(progress: Int) {
        // The log fires only when the value changes, but the listener is called on every report,
        // repeats included.
        if (this.progress != progress) {
            this.progress = progress
            DetectManager.getInstance().log("-> onProgressChange: $progress")
        }
        MainThreadPoster.getInstance().post { callbackProgressChange(this, progress) }
    }

    /**
     * 判断是否为不做重复过滤、不做延时的提示
     * @param errorCode 错误代码
     * @return 如果是此类提示，则返回true；否则返回false
     */
    fun isSilentCode(errorCode: Int): Boolean {
        // These codes skip both the duplicate filter and the 400 ms deferral in onTip.
        return errorCode == -1 || errorCode == -3 || errorCode == 12
    }

    private fun callbackDetectStart(task: FaceDetectTask, taskType: Int) {
        task.callbackListener.onDetectStart(taskType)
    }

    private fun callbackTip(task: FaceDetectTask, code: Int, message: String?) {
        task.callbackListener.onTip(code, message)
    }

    private fun callbackFinishProgress(task: FaceDetectTask) {
        // Fixed value for a finished intermediate step; the final success sends 100 and a failure
        // sends 0.
        task.callbackListener.onProgressChange(80)
    }

    private fun callbackProgressChange(task: FaceDetectTask, progress: Int) {
        task.callbackListener.onProgressChange(progress)
    }

    private fun callbackDetectFailed(task: FaceDetectTask, taskType: Int, errorCode: Int) {
        task.callbackListener.onProgressChange(0)
        task.callbackListener.onDetectFailed(taskType, errorCode)
        // Cleared only after the listener returns, so during onDetectFailed it still holds the
        // failed type.
        task.currentTaskType = 0
    }

    private fun callbackSuccess(task: FaceDetectTask, taskType: Int) {
        task.callbackListener.onProgressChange(100)
        task.callbackListener.onDetectSuccess(taskType)
        // As with failure, progress is sent before the outcome and the type is cleared after both
        // calls.
        task.currentTaskType = 0
    }
}
