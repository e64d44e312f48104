/*
 * Shows one cached splash image full screen and reports the outcome once through the
 * StartListener. show looks up the first item's cached file and either reports 0 at once or
 * displays it and starts a SHOW_MILLIS countdown. When the countdown fires, next calls finish,
 * which clears the view and reports. stop and resume pause the countdown and restart it.
 * Subclasses can override display and next to add taps or other endings.
 */
package unnamed;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

/**
 * A splash image ad: the cached image of the first item is shown over the splash for SHOW_MILLIS,
 * then the listener hears 1. With no cached image nothing is shown and the listener hears 0.
 */
public class SplashImageAd {
    public static final long SHOW_MILLIS = 3000;

    protected final Activity activity;
    protected final FrameLayout container;
    protected final UpdateInfo info;
    protected final AdManager.StartListener listener;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the pending countdown.
     */
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };
    /**
     * True from display until finish; resume restarts the countdown only while it is set.
     */
    private boolean showing;

    public SplashImageAd(Activity activity, FrameLayout container, UpdateInfo info, AdManager.StartListener listener) {
        this.activity = activity;
        this.container = container;
        this.info = info;
        this.listener = listener;
    }

    public void show() {
        // Requires info.items to be non-empty, because get(0) throws otherwise.
        File image = cachedImage(info.items.get(0));
        if (image == null) {
            listener.onStart(0);
            return;
        }
        display(image);
    }

    /** Pauses the countdown. */
    public void stop() {
        // showing is left set, so a later resume starts the countdown again.
        handler.removeCallbacks(end);
    }

    /** Restarts the countdown of a shown ad. */
    public void resume() {
        if (showing) {
            handler.removeCallbacks(end);
            // The countdown restarts from the full SHOW_MILLIS, not from the time left, so an ad
            // paused after 2 s still shows 3 s more.
            handler.postDelayed(end, SHOW_MILLIS);
        }
    }

    protected ImageView display(File image) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        // Replaces anything already in the container, so only the ad image is shown.
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        showing = true;
        handler.postDelayed(end, SHOW_MILLIS);
        return view;
    }

    /** The shown image's time is over: the ad ends. */
    protected void next() {
        finish(1);
    }

    protected void finish(int result) {
        // Cancelling first keeps a countdown that is still pending from calling finish again after
        // an early end.
        handler.removeCallbacks(end);
        showing = false;
        container.removeAllViews();
        listener.onStart(result);
    }

    /** The item's cached file, when the index has one that exists. */
    static File cachedImage(SplashItem item) {
        for (SplashPath path : SplashStore.getSplashPaths()) {
            // Returns the first index entry with the item's id whose file exists; entries whose
            // file is gone are skipped.
            if (path.id.equals(item.id) && new File(path.path).exists()) {
                return new File(path.path);
            }
        }
        return null;
    }
}
