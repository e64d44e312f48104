package unnamed;

import androidx.annotation.NonNull;

/**
 * A loaded value (a bitmap, a drawable) with its size in bytes, released through recycle().
 */
public interface Resource<Z> {
    @NonNull
    Class<Z> getResourceClass();

    @NonNull
    Z get();

    int getSize();

    void recycle();
}
