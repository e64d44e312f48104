/*
 * Receives the outcome of an ImageLoader load: onBitmapReady with the bitmap, or onLoadFailed,
 * which does nothing unless overridden. ImageLoader passes null for both the transition and the
 * error drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The target of an ImageLoader request; called on the main thread.
 */
public abstract class IMapCallback<T> {
    public abstract void onBitmapReady(@NonNull T resource, @Nullable Filter<? super T> transition);

    public abstract void onCleared(@Nullable Drawable placeholder);

    /** The load failed; nothing is shown. */
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }
}
