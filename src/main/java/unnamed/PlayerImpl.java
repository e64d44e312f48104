/*
 * Implements Player by forwarding calls to two singletons. PlayerService takes engine init,
 * unbinding and the error listener, while TtsPlayer takes the task set (held as its listeners),
 * the navigation callback, text rules and playback control. No fields live here, so every
 * PlayerImpl instance acts on the same shared state.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

/**
 * Player的具体实现类
 */
public class PlayerImpl implements Player {

    @Override
    public void init(Context context, PlayerConfig config) {
        // The engine setup is owned by PlayerService, not by TtsPlayer.
        PlayerService.getInstance().init(context, config);
    }

    @Override
    public void addTask(PlayTask task) {
        // A task is registered as one of TtsPlayer's listeners.
        TtsPlayer.getInstance().addListener(task);
    }

    @Override
    public void setTasks(Set<PlayTask> tasks) {
        TtsPlayer.getInstance().addAllListeners(tasks);
    }

    @Override
    public Set<PlayTask> getTasks() {
        // Returns TtsPlayer's listener set, the same store that addTask and setTasks write to.
        return TtsPlayer.getInstance().getListeners();
    }

    @Override
    public void removeTask(String text) {
        TtsPlayer.getInstance().playTts(text);
    }

    @Override
    public void addListener(NaviCallback listener) {
        // Passed to TtsPlayer's navigation callback setter rather than to the task listeners.
        TtsPlayer.getInstance().setNaviCallback(listener);
    }

    @Override
    public boolean isPlaying() {
        // Playback state is read from TtsPlayer on each call, not cached.
        return TtsPlayer.getInstance().isPlaying();
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        PlayerService.getInstance().setErrorListener(listener);
    }

    @Override
    public void clearTag(String rule) {
        // Adds the rule to TtsPlayer's rules.
        TtsPlayer.getInstance().addRule(rule);
    }

    @Override
    public void setTag(final String text, final String callbackTag) {
        TtsPlayer.getInstance().playNaviTts(text, callbackTag);
    }

    @Override
    public void removeEntry(PlayTask task) {
        // Takes a task out of the same listener store that addTask fills.
        TtsPlayer.getInstance().removeListener(task);
    }

    @Override
    public int getStatus(String tag) {
        return 0;
    }

    @Override
    public String getValue(String ttsText, int key) {
        // The text and the key are passed to TtsPlayer's rules, and whatever those rules return is
        // handed back.
        return TtsPlayer.getInstance().applyRules(ttsText, key);
    }

    @Override
    public void pause() {
        TtsPlayer.getInstance().pause();
    }

    @Override
    public void resume() {
        TtsPlayer.getInstance().resume();
    }

    @Override
    public void clear() {
        // Stops all playback in TtsPlayer.
        TtsPlayer.getInstance().stopAllPlayback();
    }

    @Override
    public void unbind() {
        // Only PlayerService is unbound; TtsPlayer's listeners and rules are left as they are.
        PlayerService.getInstance().unbind();
    }

    @Override
    public void release() {
        TtsPlayer.getInstance().clearRules();
    }
}
