package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * A bitmap resource whose bitmap goes back to the pool when it is recycled.
 */
public class PooledBitmapResource implements Resource<Bitmap> {
    private final Bitmap bitmap;
    private final BitmapStore bitmapPool;

    public PooledBitmapResource(@NonNull Bitmap bitmap, @NonNull BitmapStore bitmapPool) {
        this.bitmap = Preconditions.checkNotNull(bitmap);
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool);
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
        return ek1.o00o00oo(bitmap);
    }

    @Override
    public void recycle() {
        bitmapPool.put(bitmap);
    }
}
