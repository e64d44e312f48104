package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A simple implementation of {@link rh1} that passes through the provided resource
 * without any modifications.
 *
 * @param <Z> The received resource type.
 */
public class IdentityTransformation<Z> implements rh1<Z, Z> {
    public static final IdentityTransformation<?> INSTANCE = new IdentityTransformation<>();

    /**
     * Return a singleton instance of {@link IdentityTransformation}.
     */
    @SuppressWarnings("unchecked")
    public static <Z> rh1<Z, Z> get() {
        // One shared instance serves every Z, and the cast holds because o0o0o returns its
        // argument unchanged.
        return (rh1<Z, Z>) INSTANCE;
    }

    @Nullable
    @Override
    public id1<Z> o0o0o(@NonNull id1<Z> toTranscode,
                                        @NonNull pb1 options) {
        // Returns the same resource object, and the options are ignored.
        return toTranscode;
    }
}
