/*
 * Watches the media store for new images and reports paths that fall under a configured screenshot
 * folder. init supplies the Application and the folder list, start registers a main-thread
 * observer, and each change re-queries the newest image and passes it to onNewImage. That method
 * filters by folder and suppresses a repeat of the last reported path. stop unregisters the
 * observer so start can run again.
 */
package unnamed;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new images; an image saved in one of the screenshot folders is
 * reported to the listener once.
 */
public class ScreenshotMonitor {
    private static final ScreenshotMonitor INSTANCE = new ScreenshotMonitor();
    private Application application;
    /**
     * Empty until init runs, so no path matches and nothing is reported before then.
     */
    private String[] folders = new String[0];
    private ScreenshotListener listener;
    private ContentObserver observer;
    /**
     * Only the most recent reported path is remembered, so it suppresses back-to-back repeats, not
     * every earlier screenshot.
     */
    private String lastPath;

    /**
     * Must run before start, because start does nothing while application is null.
     */
    public static void init(Application app, String[] screenshotFolders) {
        INSTANCE.application = app;
        INSTANCE.folders = screenshotFolders;
    }

    public static ScreenshotMonitor getInstance() {
        return INSTANCE;
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Guards against registering a second observer and against running before init.
        if (observer != null || application == null) {
            return;
        }
        // Posting to the main looper makes onChange, and so the listener, run on the main thread.
        // The changed uri is ignored; the newest row is queried instead.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                onNewImage(latestImage());
            }
        };
        // With notifyForDescendants set to true, changes to any individual image URI under the
        // collection also trigger onChange.
        application.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        if (observer != null) {
            application.getContentResolver().unregisterContentObserver(observer);
            // Cleared so that isStarted reports false and a later start registers again.
            observer = null;
        }
    }

    public boolean isStarted() {
        return observer != null;
    }

    /** Reports an image path when it lies in a screenshot folder and was not reported before. */
    public void onNewImage(String path) {
        // The listener is checked here, so an image that arrives while no listener is set is
        // dropped and not recorded.
        if (path == null || path.equals(lastPath) || listener == null) {
            return;
        }
        for (String folder : folders) {
            // Adding "/" makes the match end at a folder boundary: with folder /x/Screenshots,
            // /x/Screenshots/a.png matches, but /x/ScreenshotsOld/a.png does not.
            if (path.startsWith(folder + "/")) {
                // Recorded only when reported. Several onChange calls for the same new file, which
                // the media store can send, therefore give one callback.
                lastPath = path;
                listener.onScreenshot(path);
                return;
            }
        }
    }

    private String latestImage() {
        // Sorting by DATE_ADDED descending makes the first row the newest image. Only the DATA
        // column, the file path, is read.
        try (Cursor cursor = application.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }
}
