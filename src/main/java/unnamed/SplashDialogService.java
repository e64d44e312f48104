/*
 * Lets the main screen give the splash dialogs the layout they are shown in.
 */
package unnamed;

import android.widget.FrameLayout;

/** The splash dialogs (consent and the like), shown in the layout the main screen gives. */
public interface SplashDialogService {
    void attach(FrameLayout layout);
}
