/*
 * Plays a multi-image splash. show keeps the items whose images are cached, in config order, and
 * displays the first one. Each later call to next moves on to the following image, and moving past
 * the last one finishes the ad.
 */
package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A splash ad of several images: the cached ones are shown in turn, SHOW_MILLIS each. */
public class SplashMultiImageAd extends SplashImageAd {
    private final List<File> images = new ArrayList<>();
    private int index;

    public SplashMultiImageAd(Activity activity, FrameLayout container, UpdateInfo info, AdManager.StartListener listener) {
        super(activity, container, info, listener);
    }

    @Override
    public void show() {
        for (SplashItem item : info.items) {
            File image = cachedImage(item);
            if (image != null) {
                images.add(image);
            }
        }
        // With no cached image there is nothing to show, so the listener gets onStart(0) at once.
        if (images.isEmpty()) {
            listener.onStart(0);
            return;
        }
        display(images.get(0));
    }

    @Override
    protected void next() {
        // With two cached images, the first next call shows index 1 and the second call reaches
        // finish(1).
        if (++index < images.size()) {
            display(images.get(index));
        } else {
            finish(1);
        }
    }
}
