/*
 * Writes an InputStream to a file through an 8 KB buffer and reports the outcome as a boolean
 * instead of throwing.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into a file.
 */
public class StreamEncoder implements Encoder<InputStream> {
    @Override
    public boolean encode(InputStream data, File file, Options options) {
        // Try-with-resources closes only the output stream; the input stream stays with the
        // caller. Any IOException is reported and gives false.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = data.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            ErrorReporter.report(e);
            return false;
        }
    }
}
