package unnamed;

import android.graphics.Bitmap;

/**
 * Bitmap sizes.
 */
public final class ek1 {
    private ek1() {
    }

    /** The bytes the bitmap's pixels take. */
    public static int o00o00oo(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
