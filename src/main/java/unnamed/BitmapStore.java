/*
 * Recycles bitmaps through a byte-bounded pool. put hands a bitmap over, and the pool then owns it
 * and may recycle it. get takes an exact width, height and config match back out or allocates a
 * fresh one. Both methods lock the pool, and size always equals the allocation bytes of the
 * bitmaps in the list.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A pool of mutable bitmaps kept for reuse, up to maxSize bytes; the oldest go first.
 */
public class BitmapStore {
    private final long maxSize;
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private long size;

    public BitmapStore(long maxSize) {
        this.maxSize = maxSize;
    }

    /** Keeps the bitmap for reuse; one that cannot be reused is recycled. */
    public synchronized void put(Bitmap bitmap) {
        if (!bitmap.isMutable() || bitmap.isRecycled() || BitmapSizes.getByteSize(bitmap) > maxSize) {
            bitmap.recycle();
            return;
        }
        bitmaps.add(bitmap);
        size += BitmapSizes.getByteSize(bitmap);
        // Evicts from the front, where the oldest are. With maxSize 10 MB holding 4 MB and 4 MB,
        // adding 4 MB gives 12 MB, so the first bitmap is recycled and 8 MB remain.
        while (size > maxSize) {
            Bitmap oldest = bitmaps.remove(0);
            size -= BitmapSizes.getByteSize(oldest);
            oldest.recycle();
        }
    }

    /** A cleared bitmap of that size and config, from the pool or new. */
    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        for (Iterator<Bitmap> it = bitmaps.iterator(); it.hasNext(); ) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                it.remove();
                size -= BitmapSizes.getByteSize(bitmap);
                // Cleared so that no pixels from its last use show through.
                bitmap.eraseColor(Color.TRANSPARENT);
                return bitmap;
            }
        }
        // A new bitmap is not counted in size until it is put back.
        return Bitmap.createBitmap(width, height, config);
    }
}
