/*
 * Holds the mutable state of one keyed task: whether it is enabled, checked, paused or optional,
 * its retry interval, and how many attempts have started.
 */
package unnamed;

/**
 * Task State
 */
public class TaskState extends BaseTask {
    public boolean enabled;
    public boolean checked;
    /**
     * the default interval is 1 second
     */
    public long intervalMillis = 1000;
    public boolean attempting = false;
    public boolean optional = false;
    public boolean paused = false;
    public int attemptCount = 0;
    public String key;

    public TaskState(String key) {
        this.key = key;
        enabled = true;
    }

    public boolean canRetry() {
        // A task not currently attempting may always retry; otherwise only while attemptCount is
        // below maxRetries, so with maxRetries of 3, counts 0 to 2 pass and 3 fails.
        return !attempting || attemptCount < maxRetries;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setAttempting(boolean attempting) {
        // Only starting an attempt counts; clearing the flag keeps the count.
        if (attempting) {
            attemptCount++;
        }
        this.attempting = attempting;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isOptional() {
        return optional;
    }

    public String getKey() {
        return key;
    }
}
