package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache of one file per key in a directory. When the files pass maxSize bytes, the least
 * recently used go first.
 */
public class FileDiskCache implements DiskCache {
    private final File directory;
    private final long maxSize;

    public FileDiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static DiskCache create(File directory, long maxSize) {
        return new FileDiskCache(directory, maxSize);
    }

    @Override
    public synchronized File get(Key key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    @Override
    public synchronized void put(Key key, Writer writer) {
        File file = fileFor(key);
        if (file.isFile()) {
            return;
        }
        File temp = new File(directory, file.getName() + ".tmp");
        try {
            if (writer.write(temp) && temp.renameTo(file)) {
                trimToSize();
            }
        } finally {
            temp.delete();
        }
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; size > maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private File fileFor(Key key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(key.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
