/*
 * Tells whether a Uri is a MediaStore content Uri, and whether a requested size fits a mini
 * thumbnail of 512 by 384.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * MediaStore Uris and thumbnail sizes.
 */
public final class MediaStoreUtil {
    static final int MINI_THUMB_WIDTH = 512;
    static final int MINI_THUMB_HEIGHT = 384;

    private MediaStoreUtil() {
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && "media".equals(uri.getAuthority());
    }

    /** True for a set size no bigger than a mini thumbnail. */
    public static boolean isThumbnailSize(int width, int height) {
        // SIZE_ORIGINAL on either side means no size was set, so it never counts as a thumbnail;
        // for example, 512x384 passes and 513x100 fails.
        return width != ImageLoader.SIZE_ORIGINAL && height != ImageLoader.SIZE_ORIGINAL
                && width <= MINI_THUMB_WIDTH && height <= MINI_THUMB_HEIGHT;
    }
}
