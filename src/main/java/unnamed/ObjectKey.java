/*
 * Key whose identity is that of the wrapped object: equality and hash both come from it, so keys
 * over equal objects collide in maps.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * A key that wraps one object (a File, a Uri) and is equal to keys of an equal object.
 */
public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        // A null object is rejected here, so equals and hashCode never meet null.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectKey && object.equals(((ObjectKey) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + object + '}';
    }
}
