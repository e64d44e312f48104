/*
 * Builds a FileDiskCache of a fixed maximum size in a directory that is fetched from the provider
 * at build time, so each build call asks again.
 */
package unnamed;

import java.io.File;

public class DiskCacheFactory implements DiskCache.Factory {
    public final long maxSize;
    public final DirectoryProvider directoryProvider;

    public interface DirectoryProvider {

        File getDirectory();
    }

    public DiskCacheFactory(DirectoryProvider directoryProvider, long diskCacheSize) {
        this.maxSize = diskCacheSize;
        this.directoryProvider = directoryProvider;
    }

    @Override
    public DiskCache build() {
        File cacheDir = directoryProvider.getDirectory();

        // A null directory or one that cannot be created makes build return null instead of a
        // cache.
        if (cacheDir == null) {
            return null;
        }

        // mkdirs runs only when the path is not already a directory; it fails, for example, when a
        // regular file already sits at that path.
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            return null;
        }

        return FileDiskCache.create(cacheDir, maxSize);
    }
}
