package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Transforms a resource (crops, scales) to an output size. Equal transformations must have equal
 * digests, as both go into cache keys.
 */
public interface ResourceTransformation<T> {
    @NonNull
    Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight);

    void updateDigest(@NonNull MessageDigest messageDigest);
}
