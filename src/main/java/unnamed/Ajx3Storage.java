/*
 * Creates the "ajx3" folder under the app's files folder on first use and caches its path. release
 * clears the cache, so the next call looks the path up again and makes the folder if it is
 * missing.
 */
package unnamed;

import com.valdevia.global.AMapAppGlobal;

import java.io.File;

/** The AJX pages' storage folder under the app's files. */
public class Ajx3Storage {
    private static String storageDir;

    public static synchronized String getStorageDir() {
        // Synchronized with release, so a lookup and a release can't overlap.
        if (storageDir == null) {
            File dir = new File(AMapAppGlobal.getApplication().getFilesDir(), "ajx3");
            // The path is cached whether or not mkdirs succeeds.
            dir.mkdirs();
            storageDir = dir.getAbsolutePath();
        }
        return storageDir;
    }

    /** Forgets the folder, so it is looked up again for the next package. */
    public static synchronized void release() {
        storageDir = null;
    }
}
