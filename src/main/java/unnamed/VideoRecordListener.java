package unnamed;

/**
 * 视频录制状态回调
 */
public interface VideoRecordListener {

    /** The recorder has started (called on the UI thread). */
    void onStart();

    /** The recording has stopped; the MP4 file is at videoPath. */
    void onFinish(String videoPath);
}
