/*
 * Wraps an already decoded Bitmap as a Resource without changing it: handles accepts every source
 * and options, and decode returns a holder whose get hands back the same bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public final class BitmapPassThroughDecoder implements ResourceDecoder<Bitmap, Bitmap> {
    @Override
    public boolean handles(@NonNull Bitmap source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull Bitmap bitmap, int width, int height,
            @NonNull Options options) {
        // Width and height are ignored, so no scaling happens here.
        return new BitmapResource(bitmap);
    }

    public static class BitmapResource implements Resource<Bitmap> {
        public final Bitmap bitmap;

        public BitmapResource(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @NonNull
        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public Bitmap get() {
            return bitmap;
        }

        @Override
        public int getSize() {
            return BitmapSizes.getByteSize(bitmap);
        }

        /**
         * Does nothing, so recycling the holder leaves the bitmap itself alive.
         */
        @Override
        public void recycle() {}
    }
}
