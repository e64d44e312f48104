/*
 * Loads a file or a stream fully into a heap array and wraps it as a ByteBuffer positioned at
 * zero.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Reads files and streams whole into ByteBuffers.
 */
public final class ByteBufferUtil {
    private ByteBufferUtil() {
    }

    /** The file's bytes; a missing or unreadable file throws. */
    public static ByteBuffer fromFile(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) raf.length()];
            // readFully throws EOFException if the file is now shorter than the length just read.
            raf.readFully(bytes);
            return ByteBuffer.wrap(bytes);
        }
    }

    public static ByteBuffer fromStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int n;
        // Reads in 16 KiB chunks until the end of the stream; the stream is left open for its
        // caller to close.
        while ((n = stream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return ByteBuffer.wrap(out.toByteArray());
    }
}
