package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private Application app;
    private HttpServer server;

    /** Serves a PNG of the size its path names (/img/5x4.png); anything else is 404. */
    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ImageProvider.class, "media");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String[] size = exchange.getRequestURI().getPath().replaceAll("\\D+", " ").trim().split(" ");
            byte[] body = size.length == 2 ? png(Integer.parseInt(size[0]), Integer.parseInt(size[1])) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    static File pngFile(File dir, String name, int width, int height) throws IOException {
        File file = new File(dir, name + ".png");
        Files.write(file.toPath(), png(width, height));
        return file;
    }

    private String http(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The bitmap's size as "WxH", or "failed"; a size given is the most the request takes. */
    private String load(String url, int... size) throws InterruptedException {
        String[] result = new String[1];
        ImageLoader.Request request = ImageLoader.with(app).asBitmap().load(url);
        if (size.length == 2) {
            request.override(size[0], size[1]);
        }
        request.into(new IMapCallback<Bitmap>() {
            @Override
            public void onBitmapReady(Bitmap bitmap, Filter<? super Bitmap> transition) {
                result[0] = bitmap.getWidth() + "x" + bitmap.getHeight();
            }

            @Override
            public void onCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                result[0] = "failed";
            }
        });
        for (int i = 0; i < 2000 && result[0] == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private StatsReport stats() {
        ImageLoaderStats stats = ImageLoader.get(app).stats;
        shadowOf(stats.statsThread.getLooper()).idle();
        return stats.snapshot();
    }

    @Test
    public void bitmapsLoadFromAFileAContentUriAndHttpThroughOnePipeline() throws Exception {
        StatsReport before = stats();
        assertEquals("3x2", load(pngFile(app.getCacheDir(), "file", 3, 2).getPath()));
        pngFile(app.getCacheDir(), "7", 4, 3);
        pngFile(app.getCacheDir(), "7-thumb", 2, 1);
        assertEquals("4x3", load("content://media/external/images/media/7"));
        // A thumbnail size asks MediaStore for its thumbnail.
        assertEquals("2x1", load("content://media/external/images/media/7", 100, 100));
        // Remote data is decoded only as read back from the disk cache.
        assertEquals("5x4", load(http("/img/5x4.png")));
        StatsReport after = stats();
        assertEquals(before.requestCount + 4, after.requestCount);
        assertEquals(before.loadCount + 4, after.loadCount);
        assertEquals(before.totalBytes + (6 + 12 + 2 + 20) * 4, after.totalBytes);
        assertEquals(before.durationCount + 4, after.durationCount);
    }

    @Test
    public void failedLoadsReachTheCallbackAndTheStats() throws Exception {
        long failures = stats().failureCount;
        assertEquals("failed", load(new File(app.getCacheDir(), "missing.png").getPath()));
        assertEquals("failed", load(http("/missing")));
        assertEquals("failed", load("ftp://127.0.0.1/a.png"));
        assertEquals(failures + 3, stats().failureCount);
    }

    /** Opens cacheDir/<last path segment>.png, and <segment>-thumb.png when a size is asked. */
    public static class ImageProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return open(uri.getLastPathSegment());
        }

        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String mime, Bundle opts) throws FileNotFoundException {
            String thumb = opts != null && opts.containsKey(ContentResolver.EXTRA_SIZE) ? "-thumb" : "";
            return new AssetFileDescriptor(open(uri.getLastPathSegment() + thumb), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }

        private ParcelFileDescriptor open(String name) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), name + ".png");
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
