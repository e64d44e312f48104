// Stand-in for androidx.core.util.Pools (androidx.core, served only as an AAR): the pool
// interface and a thread-safe pool of fixed capacity.
package androidx.core.util;

public final class Pools {
    private Pools() {
    }

    public interface Pool<T> {
        T acquire();

        boolean release(T instance);
    }

    public static class SynchronizedPool<T> implements Pool<T> {
        private final Object[] pool;
        private int size;

        public SynchronizedPool(int maxPoolSize) {
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size == 0) {
                return null;
            }
            T instance = (T) pool[--size];
            pool[size] = null;
            return instance;
        }

        @Override
        public synchronized boolean release(T instance) {
            if (size == pool.length) {
                return false;
            }
            // Does not check for duplicates, while androidx throws IllegalStateException when the
            // instance is already in the pool.
            pool[size++] = instance;
            return true;
        }
    }
}
