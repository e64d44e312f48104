package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * A bitmap resource whose bitmap goes back to the pool when it is recycled.
 */
public class PooledBitmapResource extends BitmapPassThroughDecoder.BitmapResource {
    private final BitmapStore bitmapPool;

    public PooledBitmapResource(@NonNull Bitmap bitmap, @NonNull BitmapStore bitmapPool) {
        super(Preconditions.checkNotNull(bitmap));
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool);
    }

    @Override
    public void recycle() {
        bitmapPool.put(bitmap);
    }
}
