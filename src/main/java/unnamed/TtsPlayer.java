/*
 * Plays queued speech text and custom sound files on a serial executor and reports each item to
 * the registered PlayTask listeners, with status 30001 after speaking and 30002 when an item fails
 * or is dropped. playSound checks the call state and minimum status, preprocesses the text,
 * records it in pendingQueue and submits a task that runs playTextInternal. That task waits while
 * paused, adjusts the audio mode, speaks the text or plays the file, then removes the item from
 * pendingQueue. A call-state listener, registered when the executor is first created, runs
 * stopAllPlayback on ringing or off-hook, which fails every entry still in pendingQueue.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.gauss.recorder.SpeexPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsPlayer {

    public static final String TAG = "rz0";

    /**
     * Main-thread handler used to post success notifications and to build the call-state listener
     * on the main looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fetched lazily by playSound and shared by all instances; if the lookup returns null the
     * call-state checks are skipped and the lookup is tried again on the next call.
     */
    public static TelephonyManager telephonyManager = null;

    /**
     * Created by the first playSound call that enqueues text; creating it also triggers
     * registerCallStateListener, so the call listener is registered once alongside it.
     */
    public SerialExecutor executor;

    /**
     * Items submitted but not yet finished, guarded by synchronizing on the queue itself.
     * remove(Object) drops only the first equal string, so two identical texts hold two entries
     * and leave one per completion; stopAllPlayback fails and clears whatever remains.
     */
    public final Queue<String> pendingQueue = new LinkedList<>();

    /**
     * Receivers of every result; set semantics ignore a listener that is already present.
     */
    public final Set<PlayTask> listeners = new CopyOnWriteArraySet<>();

    public NaviCallback naviCallback;

    /**
     * When false, playSound refuses any text while the phone is not idle; when true, text plays
     * during a call and, on API 26 and up, audio is released and re-requested when a call starts.
     */
    public boolean inCallMode = false;

    public boolean ttsReady;

    /**
     * Set by the call listener: true on ringing or off-hook, false for any other state.
     */
    public boolean callActive;

    /**
     * Status passed by playTts; minStatus copies it when an instance is built, so later changes
     * here do not move an existing threshold.
     */
    public static int DEFAULT_MIN_STATUS;

    /**
     * playSound drops text whose status is below this value and lets an equal one pass: status 0
     * with minStatus 0 plays, status 0 with minStatus 1 is reported 30002.
     */
    public int minStatus = DEFAULT_MIN_STATUS;

    /**
     * Weakly held, so the call callback is skipped once its owner has been collected.
     */
    public WeakReference<PhoneStateCallback> stateListenerRef;

    public PhoneStateListener phoneListener;

    /**
     * Volatile so the executor thread sees pause and resume in its first check, which is made
     * without the lock.
     */
    public volatile boolean paused;

    public final Lock lock;

    /**
     * Signalled by resume to wake the executor thread waiting in playTextInternal.
     */
    public final Condition resumeCondition;

    /**
     * Its onDone runs at the start of each item, before the pause wait.
     */
    public PlayCallback playCallback;

    /**
     * When set, applyAudioMode switches to a call or communication mode before the next item; it
     * stays set while music is active, so a later item tries again.
     */
    public boolean audioModePending;

    /**
     * One-shot: playSound clears it after each accepted text, so only the next text during a call
     * gets the filler-then-text treatment.
     */
    public boolean speakerFallback;

    public ArrayList<TtsRule> rules;

    public TtsPlayer() {
        // Reads the mixed-music setting through PlayerService, so PlayerService must be available
        // when the singleton is first built.
        isMixedMusicMode();
        lock = new ReentrantLock();
        resumeCondition = lock.newCondition();
        audioModePending = false;
        speakerFallback = false;
        naviCallback = null;
        rules = new ArrayList<>();
    }

    public static TtsPlayer getInstance() {
        // The first call loads Holder and so pays for building the instance.
        return Holder.getInstance();
    }

    public static TtsConfig getConfig() {
        return PlayerService.getInstance().getConfig();
    }

    public static boolean isMixedMusicMode() {
        // A missing key counts as true.
        return getConfig().getBoolean("TTSMixedMusicMode", true);
    }

    public Set<PlayTask> getListeners() {
        return listeners;
    }

    /**
     * This method, reportError, reportMap and logDebug do nothing when PlayerService has no
     * bridge.
     */
    public final void reportEvent(String funcName, String result) {
        TtsBridge manager = PlayerService.getInstance().getBridge();
        if (manager != null) {
            manager.onEvent(funcName, result);
        }
    }

    /**
     * True when the manager's current mode differs from mode; applyAudioMode calls it after
     * setMode to see whether the switch took effect.
     */
    public final synchronized boolean isAudioModeChanged(final int mode, AudioManager audioManager) {
        return audioManager != null && mode != audioManager.getMode();
    }

    public final Context getContext() {
        return PlayerService.getInstance().getContext();
    }

    public String applyRules(String text, int index) {
        try {
            // Walking from the last index down means removing rule i never shifts the indices
            // still to be visited; each rule that fires is removed, so it applies once.
            ArrayList<TtsRule> list = this.rules;
            // type 0 replaces the first match, types 1 and 2 prepend or append at the matching position
            for (int i = list.size() - 1; i >= 0; i--) {
                TtsRule rule = list.get(i);
                if (rule.type == 0) {
                    if (text.contains(rule.target)) {
                        // target and replacement are taken literally, as the check above reads target.
                        text = text.replaceFirst(Pattern.quote(rule.target), Matcher.quoteReplacement(rule.replacement));
                        TtsPlayer.getInstance().rules.remove(i);
                    }
                } else if (rule.type == 1 || rule.type == 2) {
                    // A positional rule fires only when index equals its position: a type 1 rule
                    // at position 2 with replacement "x" turns "hi" into "xhi" for index 2 and is
                    // then removed.
                    if (rule.position == index) {
                        if (rule.type == 1) {
                            text = rule.replacement.concat(text);
                        } else {
                            text = text.concat(rule.replacement);
                        }
                        TtsPlayer.getInstance().rules.remove(i);
                    }
                }
            }
        } catch (Exception e) {

        }
        // Any exception ends the loop and returns the text with the rules applied so far.
        return text;
    }

    public final void updateSpeakerMode() {
        AudioModeHelper.apply(getContext(), false);
    }

    public final void reportError(String error) {
        TtsBridge manager = PlayerService.getInstance().getBridge();
        if (manager != null) {
            manager.sendMessage(error);
        }
    }

    public synchronized void playTts(String text) {
        playSound(text, DEFAULT_MIN_STATUS);
    }

    /**
     * Runs on the executor for one queued item; every path, the early return included, ends in
     * resetAudioMode.
     */
    public final void playTextInternal(final String text) {
        try {
            // Null or empty text is reported as 30002 without touching pendingQueue.
            if (TextUtils.isEmpty(text)) {
                notifyListeners(text, 30002);
                return;
            }
            // Audio is requested unless PlayerService already reports state 2.
            if (PlayerService.getInstance().getAudioState() != 2) {
                PlayerService.getInstance().requestAudio();
            }
            updateSpeakerMode();
            // onDone fires before the pause wait, so it runs even for an item that then stays
            // paused.
            if (playCallback != null) {
                playCallback.onDone();
            }
            // paused is read without the lock and checked again under it before await, so a resume
            // landing between the two cannot leave the thread waiting; the loop also covers
            // wakeups while still paused. An interrupt here reaches the catch below as a 30002
            // failure.
            while (paused) {
                Logger.d(TAG,"pause");
                lock.lock();
                try {
                    if (paused) resumeCondition.await();
                } finally {
                    lock.unlock();
                }
            }
            if (audioModePending) {
                applyAudioMode();
            }
            // The navigation end marker is not spoken: it leaves the queue after a 300 ms sleep
            // and no listener is notified.
            if ("SOUND_NAVI_END".equalsIgnoreCase(text)) {
                synchronized (pendingQueue) {
                    pendingQueue.remove(text);
                }
                Thread.sleep(300L);
            } else if (text.startsWith(">>CustomizedSound:")) {
                // replace strips every occurrence of the marker, so ">>CustomizedSound:/a/b.spx"
                // gives "/a/b.spx"; the full text stays the id for queue removal.
                final String audioFilePath = text.replace(">>CustomizedSound:", "");
                Logger.d(TAG,"playSoundFile "+audioFilePath);
                playSoundFile(audioFilePath, text);
            } else if (NativeTts.getInstance().isReady()) {
                Logger.d(TAG,"TTS_Txt_Ex "+text);
                System.currentTimeMillis();
                PlayerService.getInstance().speak(getContext(), text);
                // Success is posted to the main thread and arrives asynchronously, while failures
                // in this method are reported on the executor thread.
                TtsPlayer.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(text, 30001);
                    }
                });
                PlayerService.getInstance().onSpeakFinished();
                synchronized (pendingQueue) {
                    pendingQueue.remove(text);
                }
            } else {
                // Without a ready engine the text cannot be spoken: it is reported as failed and
                // leaves the queue.
                notifyListeners(text, 30002);
                synchronized (pendingQueue) {
                    pendingQueue.remove(text);
                }
            }
        } catch (Exception e) {
            // Any exception, an interrupt during the wait or sleep included, reports 30002 and
            // sends the stack trace as both a map and a playTTSError event; this path does not
            // remove the item from pendingQueue.
            notifyListeners(text, 30002);
            Map<String, String> map = new HashMap<>();
            map.put("action", "playTTS");
            map.put("value", text);
            map.put("value1", Log.getStackTraceString(e));
            reportMap(map);
            try {
                JSONObject json = new JSONObject();
                json.put("msg", Log.getStackTraceString(e));
                json.put("text", text);
                reportEvent("playTTSError", json.toString());
            } catch (JSONException ignored) {
            }
        } finally {
            // Runs on every path, so the audio mode is restored even after a failure.
            resetAudioMode();
        }
    }

    /**
     * Synchronized, so enqueueing and executor creation happen for one caller at a time; the
     * playback itself runs later on the executor.
     */
    public synchronized void playSound(final String originalText, int status) {
        logDebug("playSound    " + originalText);
        if (TtsPlayer.telephonyManager == null) {
            TtsPlayer.telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        // During a ringing or off-hook call without inCallMode the text is refused with 30002 and
        // nothing is queued.
        if (TtsPlayer.telephonyManager != null && TtsPlayer.telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE && !inCallMode) {
            logDebug("playSound->error status1: " + callActive + ", " + inCallMode);
            notifyListeners(originalText, 30002);
        } else {
            String text;
            boolean delayed;
            if (TtsPlayer.telephonyManager != null && TtsPlayer.telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE && inCallMode && speakerFallback) {
                // during a call a short filler is played first, the text itself follows later
                text = ",,,,";
                // The original text is reported 30002 at once, even though the delayed task below
                // plays it afterwards.
                notifyListeners(originalText, 30002);
                delayed = true;
            } else {
                text = originalText;
                delayed = false;
            }
            // The status check applies to the chosen text, so with the filler a rejection reports
            // ",,,," rather than the original.
            if (status < minStatus) {
                notifyListeners(text, 30002);
                logDebug("playSound->error status2: " + ttsReady);
            } else if (!TextUtils.isEmpty(text)) {
                // The preprocessed form is what enters pendingQueue, so the removal in
                // playTextInternal matches it.
                final String processed = NativeTts.getInstance().preprocess(text);
                synchronized (pendingQueue) {
                    pendingQueue.add(processed);
                }
                if (executor == null) {
                    executor = new SerialExecutor(1);
                    registerCallStateListener();
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        playTextInternal(processed);
                        // When preprocessing changed the text, listeners keyed on the original get
                        // a 30002 for it after the processed form finishes.
                        if (!originalText.equals(processed)) {
                            notifyListeners(originalText, 30002);
                        }
                    }
                });
                // Cleared after each submission so the filler applies to one text only.
                speakerFallback = false;
                if (delayed) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The original is preprocessed and queued only when this task
                                // runs, so a stopAllPlayback before then finds no entry for it to
                                // report.
                                Thread.sleep(500L);
                                String processedText = NativeTts.getInstance().preprocess(originalText);
                                synchronized (pendingQueue) {
                                    pendingQueue.add(processedText);
                                }
                                playTextInternal(processedText);
                                if (!originalText.equals(processedText)) {
                                    notifyListeners(originalText, 30002);
                                }
                            } catch (InterruptedException e) {
                                // An interrupt during the 500 ms wait reports the original as
                                // 30002 with the same map and event that playTextInternal sends.
                                notifyListeners(originalText, 30002);
                                Map<String, String> map = new HashMap<>();
                                map.put("action", "playTTS");
                                map.put("value", originalText);
                                map.put("value1", Log.getStackTraceString(e));
                                reportMap(map);
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("msg", Log.getStackTraceString(e));
                                    json.put("text", originalText);
                                    reportEvent("playTTSError", json.toString());
                                } catch (JSONException e2) {
                                }
                            }
                        }
                    });
                }
            } else {
                // Empty text is counted through StatLogger and no listener is told.
                StatLogger.report("P0009", "E003", "12");
            }
        }
    }

    public void setNaviCallback(NaviCallback callback) {
        naviCallback = callback;
    }

    /**
     * Any status other than 30001 also sends a generic playXfTTSError message through the bridge,
     * carrying neither the text nor the status.
     */
    public final void notifyListeners(final String text, final int status) {
        TtsBridge manager = PlayerService.getInstance().getBridge();
        if (manager != null && status != 30001) {
            try {
                JSONObject json = new JSONObject();
                json.put("action", "playXfTTSError");
                manager.sendError(json.toString());
            } catch (JSONException e) {
            }
        }
        // Listeners run on the calling thread: the playSound caller, the executor thread or the
        // main thread.
        synchronized (listeners) {
            for (final PlayTask playTask : listeners) {
                if (playTask != null) {
                    playTask.onResult(text, status);
                }
            }
        }
    }

    public void addListener(PlayTask listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayTask listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Null or empty sets are ignored.
     */
    public void addAllListeners(Set<PlayTask> listenerSet) {
        if (listenerSet != null && !listenerSet.isEmpty()) {
            synchronized (listeners) {
                listeners.addAll(listenerSet);
            }
        }
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public void addRule(String ruleText) {
        TtsRule rule = TtsRule.parse(ruleText);
        rules.add(rule);
    }

    public void clearRules() {
        rules.clear();
    }

    /**
     * Posted to the main thread because a PhoneStateListener delivers its callbacks on the looper
     * of the thread that creates it; nothing is registered without a context or telephony service.
     */
    public final void registerCallStateListener() {
        TtsPlayer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                phoneListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        PhoneStateCallback listener = null;
                        if (stateListenerRef != null) {
                            listener = stateListenerRef.get();
                        }
                        Logger.d(TAG,"phoneState "+state);
                        switch (state) {
                            // Ringing and off-hook are handled alike: notify the callback, stop
                            // all playback and, on API 26 and up with inCallMode, release and
                            // re-request audio.
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                            case TelephonyManager.CALL_STATE_RINGING: {
                                if (listener != null) {
                                    listener.onCallState(state);
                                }
                                callActive = true;
                                stopAllPlayback();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (inCallMode) {
                                        PlayerService.getInstance().releaseAudio();
                                        PlayerService.getInstance().requestAudio();
                                    }
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put("action", state == TelephonyManager.CALL_STATE_RINGING ? "电话进来" : "拨打电话");
                                reportMap(map);
                                break;
                            }
                            case TelephonyManager.CALL_STATE_IDLE: {
                                if (listener != null) {
                                    listener.onCallState(state);
                                }
                                callActive = false;
                                Map<String, String> map = new HashMap<>();
                                map.put("action", "挂断电话");
                                reportMap(map);
                                break;
                            }
                            // Other states clear callActive without notifying the callback or
                            // reporting.
                            default:
                                callActive = false;
                                break;
                        }
                    }
                };
                TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (systemService != null) {
                    systemService.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        });
    }

    /**
     * Cancels the executor's tasks, then reports each pendingQueue entry as 30002 while holding
     * the queue lock and empties it, then stops the native engine if it is ready.
     */
    public void stopAllPlayback() {
        if (executor != null) {
            executor.cancelAll();
        }
        synchronized (pendingQueue) {
            for (String item : pendingQueue) {
                notifyListeners(item, 30002);
            }
            pendingQueue.clear();
        }
        if (NativeTts.getInstance().isReady()) {
            NativeTts.getInstance().stop();
        }
    }

    public final void reportMap(Map<String, String> map) {
        TtsBridge manager = PlayerService.getInstance().getBridge();
        if (manager != null) {
            manager.sendMap(map);
        }
    }

    public interface PhoneStateCallback {
        void onCallState(int state);
    }

    public interface PlayCallback {
        void onDone();
    }

    /**
     * The JVM builds the instance once, when Holder is first initialized, and class initialization
     * is thread-safe.
     */
    public static class Holder {
        public static TtsPlayer instance = new TtsPlayer();

        public static TtsPlayer getInstance() {
            return instance;
        }
    }

    /**
     * onFinish reports the file path, not the full id, as 30001. A file that cannot be played is
     * reported by its full id as 30002 and leaves pendingQueue.
     */
    public final void playSoundFile(final String audioFilePath, final String audioId) {
        try {
            // audioFilePath has the marker stripped; audioId is the full queued text, used to find
            // the queue entry.
            SpeexPlayer speexPlayer = new SpeexPlayer(audioFilePath);
            speexPlayer.setPlayListener(new SpeexPlayer.PlayListener() {
                @Override
                public void onFinish() {
                    // The player is stopped before the finish is reported.
                    stopPlayer(speexPlayer);
                    notifyListeners(audioFilePath, 30001);
                    synchronized (pendingQueue) {
                        pendingQueue.remove(audioId);
                    }
                }

                @Override
                public void onStart() {
                }
            });
            speexPlayer.syncStartPlay();
        } catch (Exception e) {
            notifyListeners(audioId, 30002);
            synchronized (pendingQueue) {
                pendingQueue.remove(audioId);
            }
        }
    }

    public final void stopPlayer(SpeexPlayer speexPlayer) {
        if (speexPlayer != null) {
            speexPlayer.stopPlay();
        }
    }

    /**
     * With a callback and non-empty text the request goes to naviCallback as JSON; otherwise the
     * inputs are sent through the bridge as an error. Exceptions are swallowed and no listener is
     * told.
     */
    public synchronized void playNaviTts(String soundStr, String soundId) {
        try {
            JSONObject json = new JSONObject();
            if (naviCallback != null && !TextUtils.isEmpty(soundStr)) {
                json.put("ttsPlayType", 1);
                json.put("content", soundStr);
                json.put("soundId", soundId);
                json.put("url", "");
                json.put("priority", 1000);
                json.put("expDate", 90000);
                naviCallback.play(json.toString());
            } else {
                json.put("action", "playXfNaviTTS");
                json.put("soundStr", soundStr);
                json.put("soundId", soundId);
                json.put("naviCallBack", naviCallback);
                reportError(json.toString());
            }
        } catch (Exception e) {
        }
    }

    public final void resetAudioMode() {
        AudioModeHelper.restore(getContext());
    }

    /**
     * Acts only while audioModePending is set and no music is active; the flag clears when the
     * switch completes without an exception.
     */
    public final synchronized void applyAudioMode() {
        if (!audioModePending) {
            return;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && !audioManager.isMusicActive()) {
            try {
                final int currentMode = audioManager.getMode();
                // API 14 to 20 use MODE_IN_CALL and API 21 and up MODE_IN_COMMUNICATION; below 14
                // no mode is set, but the flag still clears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    // Speakerphone turns on when the mode was already the target or reads
                    // differently after setMode: NORMAL before and IN_CALL after turns it on,
                    // while a setMode that left NORMAL in place does not.
                    if (currentMode == AudioManager.MODE_IN_CALL || isAudioModeChanged(currentMode, audioManager)) {
                        audioManager.setSpeakerphoneOn(true);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    if (currentMode == AudioManager.MODE_IN_COMMUNICATION || isAudioModeChanged(currentMode, audioManager)) {
                        audioManager.setSpeakerphoneOn(true);
                    }
                }
                audioModePending = false;
            } catch (Exception e) {
            }
        }
    }

    public final void logDebug(String msg) {
        TtsBridge manager = PlayerService.getInstance().getBridge();
        if (manager != null) {
            manager.log("PlaySoundUtils:" + msg);
        }
    }

    /**
     * The result is true only when the executor reports busy; the native playing state enters only
     * the log line.
     */
    public synchronized boolean isPlaying() {
        int jniStatus = NativeTts.getInstance().getPlayingState();
        boolean executorRunning;
        if (executor != null) {
            executorRunning = executor.isBusy();
        } else {
            executorRunning = false;
        }
        logDebug("TTS正在播报 -> JniIsPlaying: " + jniStatus + ", " + (executor != null
                ? executorRunning
                : "singleThreadExecutor = null"));
        boolean playing = false;
        if (jniStatus == 1 || executorRunning) {
            playing = true;
        }
        return playing && executorRunning;
    }

    /** The text now playing finishes; the next one waits until resume. */
    public void pause() {
        lock.lock();
        try {
            paused = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Clearing and signalling under the lock means a waiter that saw paused true under the lock is
     * already in await and gets woken.
     */
    public void resume() {
        lock.lock();
        try {
            paused = false;
            resumeCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
