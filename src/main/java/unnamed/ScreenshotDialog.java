/*
 * Shows a titled message with one dismissing button on whatever activity AMapAppGlobal reports as
 * top, and returns the dialog so the caller can dismiss it later.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.valdevia.global.AMapAppGlobal;

/** The dialog shown after a screenshot, over the top activity. */
public class ScreenshotDialog {

    public static AlertDialog show(String title, String message, String ok) {
        Activity activity = AMapAppGlobal.getTopActivity();
        // Returns null instead of showing when there is no live top activity, because a dialog
        // needs a window to attach to; callers must handle null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, (d, which) -> d.dismiss())
                .create();
        dialog.show();
        return dialog;
    }
}
