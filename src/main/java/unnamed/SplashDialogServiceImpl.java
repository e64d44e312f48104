/*
 * Keeps the attached layout until release. dismiss empties and hides it, and its return value says
 * whether anything was shown.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

/** Keeps the splash dialog layout the main screen attaches, and takes its dialogs away. */
public class SplashDialogServiceImpl implements SplashDialogService {
    private FrameLayout layout;

    @Override
    public void attach(FrameLayout layout) {
        this.layout = layout;
    }

    /** Removes the splash dialogs; true when there was one. */
    public boolean dismiss() {
        if (layout == null || layout.getChildCount() == 0) {
            return false;
        }
        // Views are removed before hiding, so a later dismiss finds no children and returns false.
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
        return true;
    }

    public void release() {
        // Drops the reference so the layout and its activity are not kept after the screen ends.
        layout = null;
    }
}
