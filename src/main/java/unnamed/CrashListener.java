/*
 * Receives the thread that crashed together with the throwable that ended it.
 */
package unnamed;

/** Hears of a crash before the process goes down. */
public interface CrashListener {
    void onCrash(Thread thread, Throwable throwable);
}
