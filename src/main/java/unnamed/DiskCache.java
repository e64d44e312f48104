/*
 * A Writer is handed the file to fill and reports success by its return value; DataCacheWriter
 * writes source data this way.
 */
package unnamed;

import java.io.File;

/**
 * A cache of files by key.
 */
public interface DiskCache {
    /** The cached file of the key, or null. */
    File get(Key key);

    /** Writes the entry through the writer unless the key is cached already. */
    void put(Key key, Writer writer);

    interface Factory {
        /** The cache, or null when it cannot be made. */
        DiskCache build();
    }

    interface Writer {
        boolean write(File file);
    }
}
