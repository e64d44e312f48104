/*
 * Interface for a TTS player that starts an engine from a context and config, adds, removes and
 * lists play tasks as a set, and pauses, resumes, clears, unbinds and releases playback. It also
 * attaches navigation and error callbacks and tag and text-rule operations.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

/**
 * TTS播放器接口
 */
public interface Player {

    /**
     * 初始化播放引擎
     */
    void init(Context context, PlayerConfig config);

    /**
     * 添加单个播放任务
     */
    void addTask(PlayTask task);

    /**
     * 批量设置播放任务
     */
    void setTasks(Set<PlayTask> tasks);

    /**
     * 获取当前所有播放任务
     */
    Set<PlayTask> getTasks();

    void removeTask(String text);

    void addListener(NaviCallback callback);
    boolean isPlaying();
    void clearTag(String rule);
    void setTag(String text, String callbackTag);
    void removeEntry(PlayTask task);

    /**
     * Looks up a status by task id.
     */
    int getStatus(String taskId);
    String getValue(String text, int priority);

    void pause();
    void resume();
    void clear();
    void unbind();
    void release();

    void setErrorListener(ErrorListener listener);
}
