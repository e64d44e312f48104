/*
 * Measures a bitmap's whole pixel allocation, which for a reused, reconfigured bitmap can exceed
 * its current byte count.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Bitmap sizes.
 */
public final class BitmapSizes {
    private BitmapSizes() {
    }

    /** The bytes the bitmap's pixels take. */
    public static int getByteSize(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
