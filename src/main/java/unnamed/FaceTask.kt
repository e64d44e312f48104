package unnamed

/**
 * One liveness step. The detector feeds it frames ([DetectManager.detect]): [canDetect] checks a
 * frame, [process] advances the step and returns true once it has passed.
 */
abstract class FaceTask(val detectConfig: DetectConfig) : DetectTask<TaskInput> {
    /** Holds what the steps captured; with none nothing is captured. */
    var callback: Callback? = DetectManager.getInstance().cache()

    /** Hears the step's tips. */
    var listener: TipListener? = null

    abstract fun canDetect(taskInput: TaskInput): Boolean

    abstract fun process(taskInput: TaskInput): Boolean

    abstract fun reset()

    /** Marks the step's state; while it is 1 (started) the detector captures its frames. */
    fun updateState(state: Int) {
        DetectManager.getInstance().cache().flagMap[getTaskType()] = state
    }

    fun sendTip(code: Int) {
        listener?.onTip(code, null)
    }

    override fun getName(): String = javaClass.simpleName

    override fun getDescription(): String = "${getName()}(type=${getTaskType()})"

    interface Callback {
        /** Frames captured for the step, of the given kind (1 = face image). */
        fun countOf(taskType: Int, kind: Int): Int

        /** Keeps at most count captured frames of the kind. */
        fun notify(taskType: Int, kind: Int, count: Int)

        /** The step starts over: nothing is captured until it is marked started again. */
        fun onStepStart(taskType: Int)
    }
}
