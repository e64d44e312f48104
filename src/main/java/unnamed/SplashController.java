/*
 * Singleton that shows and hides the push banner layout over the splash as the screen resumes and
 * pauses.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

/** The push banner layout over the splash: hidden while the screen is paused. */
public class SplashController {
    private static final SplashController INSTANCE = new SplashController();
    /**
     * Static, so it outlives the activity that set it until another layout or null replaces it.
     */
    private static FrameLayout pushLayout;

    public static SplashController getInstance() {
        return INSTANCE;
    }

    public static void setPushLayout(FrameLayout layout) {
        pushLayout = layout;
    }

    public void onResume() {
        // Only a layout with children is shown on resume, so an empty banner stays hidden.
        if (pushLayout != null && pushLayout.getChildCount() > 0) {
            pushLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onPause() {
        if (pushLayout != null) {
            pushLayout.setVisibility(View.GONE);
        }
    }
}
