package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Wraps an already decoded bitmap as is, with no copy or scaling.
 */
public final class BitmapPassThroughDecoder implements rb1<Bitmap, Bitmap> {
    @Override
    public boolean o0o0o(@NonNull Bitmap source, @NonNull pb1 options) {
        // Accepts every source, whatever the options.
        return true;
    }

    @Override
    public id1<Bitmap> o00o0o0o(@NonNull Bitmap bitmap, int width, int height,
            @NonNull pb1 options) {
        // The width and height are ignored, so the bitmap keeps its own size.
        return new BitmapResource(bitmap);
    }

    public static final class BitmapResource implements id1<Bitmap> {
        public final Bitmap bitmap;

        public BitmapResource(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @NonNull
        @Override
        public Class<Bitmap> o0o0o() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public Bitmap get() {
            return bitmap;
        }

        @Override
        public int getSize() {
            return ek1.o00o00oo(bitmap);
        }

        @Override
        public void recycle() {}
    }
}
