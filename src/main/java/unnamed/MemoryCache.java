/*
 * An LruCache measured in bytes. sizeOf gives each bitmap's byte count, so maxBytes caps the
 * total, and the least recently used entries are dropped until the total fits.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps by request, capped in bytes; the least recently used go first.
 */
public class MemoryCache extends LruCache<String, Bitmap> {
    public MemoryCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return BitmapSizes.getByteSize(value);
    }

    public int getMaxSize() {
        return maxSize();
    }

    public int getSize() {
        return size();
    }
}
