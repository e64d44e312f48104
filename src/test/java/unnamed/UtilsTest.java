/*
 * Plain JUnit tests of small helpers: MD5 digests as lowercase hex, time-index arithmetic, lookup
 * of a ConnectionState by its code, a string builder that joins items with a separator, AppLog's
 * pluggable logger, and a wrapper around a non-blocking channel. TemporaryFolder supplies the
 * files for the digest cases.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5OfTextBytesAndFile() throws Exception {
        // The expected digests cover a text, a char array and an empty byte array.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5OfString("abc"));
        assertEquals("686d30cd4007fdd783c9b1f2792644eb", Md5Utils.md5OfChars("路口".toCharArray()));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5OfBytes(new byte[0]));
        byte[] data = new byte[3000];
        // The cast wraps the values, so the 3000 bytes count 0 to 255 over and over.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        File f = tmp.newFile();
        Files.write(f.toPath(), data);
        assertEquals("241659bbc1d98d0b9b510038036fef68", Md5Utils.md5OfFile(f));
        // A missing file gives null instead of throwing.
        assertNull(Md5Utils.md5OfFile(new File(f.getPath() + ".missing")));
    }

    @Test
    public void timeIndexArithmetic() {
        // singleDigitValue passes 9 and -3 through but gives 0 for 10. afternoonHour maps 11 to 0,
        // 12 to 1 and 23 to 12.
        assertEquals(9, TimeIndexUtil.singleDigitValue(9));
        assertEquals(-3, TimeIndexUtil.singleDigitValue(-3));
        assertEquals(0, TimeIndexUtil.singleDigitValue(10));
        assertEquals(0, TimeIndexUtil.afternoonHour(11));
        assertEquals(1, TimeIndexUtil.afternoonHour(12));
        assertEquals(12, TimeIndexUtil.afternoonHour(23));
    }

    @Test
    public void connectionStateFromCode() {
        // Every constant round-trips through its code, and code 5 maps to UNCONNECTED.
        for (ConnectionState s : ConnectionState.values()) assertEquals(s, ConnectionState.fromCode(s.getCode()));
        assertEquals(ConnectionState.UNCONNECTED, ConnectionState.fromCode(5));
    }

    @Test
    public void joinsWithSeparatorBetweenItems() {
        DelimitedStringBuilder b = new DelimitedStringBuilder();
        assertTrue(b.isEmpty());
        // The separator goes between every pair of items, empty ones included, so a, an empty item
        // and b give two separators with nothing between them.
        assertEquals("a、、b", b.append("a").append("").append("b").toString());
    }

    @Test
    public void log2HandsOnToTheInstalledLoggerOnly() {
        List<Object> seen = new ArrayList<>();
        RuntimeException e = new RuntimeException();
        AppLog.logger = new AppLog.Logger() {
            public void debug(String tag, Object... values) { seen.add(tag + values[0]); }
            public void warn(String tag, Object... values) { seen.add(tag + values[0]); }
            public void error(Throwable t) { seen.add(t); }
        };
        try {
            AppLog.logDebug("d", 1);
            AppLog.logWarn("w", 2);
            AppLog.logError(e);
        } finally {
            // Reset in finally so the static logger does not leak into other tests. With it null,
            // the last logError is dropped without throwing, so seen holds e only once.
            AppLog.logger = null;
        }
        AppLog.logError(e);
        assertEquals(Arrays.asList("d1", "w2", e), seen);
    }

    @Test
    public void wrappedChannelIsNonBlockingAndClosesThrough() throws Exception {
        Pipe pipe = Pipe.open();
        // Wrapping the pipe's source switches it to non-blocking mode, and closing the wrapper
        // closes the source as well.
        AbstractNonBlockingChannel c = new AbstractNonBlockingChannel(pipe.source()) {
            public int readScattering(ByteBuffer[] dstBufs) { return 0; }
            public boolean isReady() { return true; }
            public void waitForReady() { }
            public int read(ByteBuffer dst) { return 0; }
            public long read(ByteBuffer[] dsts, int offset, int length) { return 0; }
            public long read(ByteBuffer[] dsts) { return 0; }
        };
        assertFalse(pipe.source().isBlocking());
        assertTrue(c.isOpen());
        c.close();
        pipe.sink().close();
        assertFalse(pipe.source().isOpen());
        assertFalse(c.isOpen());
    }
}
