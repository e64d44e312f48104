/*
 * A single call made when the splash ad ends, with a result code.
 */
package unnamed;

/** Told once the splash ad is over and the app may go on (the result says how it ended). */
public interface AdCallback {
    void onAppStart(int result);
}
