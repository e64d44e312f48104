/*
 * Splash image ad that reports through an AdCallback instead of a StartListener. Timeout gives 1
 * through the inherited countdown, and a tap on the image gives 2.
 */
package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

/**
 * A splash ad that answers the ad callback itself: 1 when its time is over, 2 when the user taps
 * it to open it.
 */
public class SplashCallbackAd extends SplashImageAd {
    public SplashCallbackAd(Activity activity, FrameLayout container, UpdateInfo info, AdCallback callback) {
        // The method reference turns the callback's onAppStart into the StartListener the base
        // class calls.
        super(activity, container, info, callback::onAppStart);
    }

    @Override
    protected ImageView display(File image) {
        ImageView view = super.display(image);
        // finish cancels the pending countdown, so a tap gives 2 and the timeout never follows
        // with 1.
        view.setOnClickListener(v -> finish(2));
        return view;
    }
}
