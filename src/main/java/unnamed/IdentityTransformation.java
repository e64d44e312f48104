package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A simple implementation of {@link ResourceConverter} that passes through the provided resource
 * without any modifications.
 *
 * @param <Z> The received resource type.
 */
public class IdentityTransformation<Z> implements ResourceConverter<Z, Z> {
    public static final IdentityTransformation<?> INSTANCE = new IdentityTransformation<>();

    /**
     * Return a singleton instance of {@link IdentityTransformation}.
     */
    @SuppressWarnings("unchecked")
    public static <Z> ResourceConverter<Z, Z> get() {
        // One shared instance serves every Z, and the cast holds because convert returns its
        // argument unchanged.
        return (ResourceConverter<Z, Z>) INSTANCE;
    }

    @Nullable
    @Override
    public Resource<Z> convert(@NonNull Resource<Z> toTranscode,
                                        @NonNull Options options) {
        // Returns the same resource object, and the options are ignored.
        return toTranscode;
    }
}
