/*
 * Holds the splash activity and the privacy-consent flag the splash services fill in.
 */
package unnamed;

import android.app.Activity;

/** The splash being shown, and what the splash services answer it. */
public class SplashContext {
    public final Activity activity;
    public boolean privacyAgreed;

    public SplashContext(Activity activity) {
        this.activity = activity;
    }
}
