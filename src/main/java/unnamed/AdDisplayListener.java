/*
 * A single call made when a stoppable splash ad is displayed.
 */
package unnamed;

/** Told when a splash ad that can be stopped and resumed is displayed. */
public interface AdDisplayListener {
    void onAdDisplayed();
}
