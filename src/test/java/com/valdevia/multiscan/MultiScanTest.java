/*
 * Tests the multi-code scanner: BarcodeAnalyser on synthetic camera frames, the tappable point
 * view over its result, and the viewfinder's scan line. frame renders each text as a 180-pixel QR
 * code, side by side, into the luma plane of a YUV_420_888 image with grey chroma, wrapped in a
 * Frame that records being closed. analyser builds one that runs analysis on the calling thread
 * and keeps the last bitmap and code list, and later advances the main looper's clock, which the
 * analyser's timing depends on. scan produces one stable two-frame result that the point-view
 * tests reuse.
 */
package com.valdevia.multiscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.autonavi.minimap.common.R;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valdevia.multiscan.analyser.BarcodeAnalyser;
import com.valdevia.multiscan.view.ScanResultPointView;
import com.valdevia.multiscan.view.ViewfinderView;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RenderConfig;

@RunWith(RobolectricTestRunner.class)
public class MultiScanTest {
    /**
     * Side of each QR code in pixels and height of every frame; a frame is CELL times the number
     * of texts wide.
     */
    private static final int CELL = 180;
    private final List<List<Barcode>> results = new ArrayList<>();
    private Bitmap shown;

    /** A camera frame: the QR codes of the texts side by side, as YUV_420_888. */
    static final class Frame implements ImageProxy {
        final Image image;
        /**
         * Set by close; the tests check that every frame handed to analyze ends up closed, whether
         * it was used, skipped or failed.
         */
        boolean closed;

        Frame(Image image) {
            this.image = image;
        }

        public Image getImage() {
            return image;
        }

        public ImageInfo getImageInfo() {
            return () -> 0;
        }

        public void close() {
            closed = true;
        }
    }

    static Frame frame(String... texts) throws Exception {
        int width = CELL * texts.length;
        // A freshly allocated buffer is all zero, and every byte is then overwritten; two texts
        // give a 360x180 plane of 64800 bytes.
        ByteBuffer luma = ByteBuffer.allocate(width * CELL);
        for (int i = 0; i < texts.length; i++) {
            BitMatrix code = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, CELL, CELL);
            for (int y = 0; y < CELL; y++) {
                for (int x = 0; x < CELL; x++) {
                    // Code i's pixel (x, y) sits at row y, column i*CELL+x; dark modules become 0
                    // and light ones 255.
                    luma.put(y * width + i * CELL + x, code.get(x, y) ? 0 : (byte) 255);
                }
            }
        }
        // Each chroma plane is a quarter the size of luma, with a row stride of half the width,
        // filled with 128; two texts give 16200 bytes each at a stride of 180.
        byte[] grey = new byte[width * CELL / 4];
        Arrays.fill(grey, (byte) 128);
        Image.Plane[] planes = {plane(luma, width), plane(ByteBuffer.wrap(grey), width / 2), plane(ByteBuffer.wrap(grey), width / 2)};
        return new Frame(new Image() {
            public int getFormat() { return ImageFormat.YUV_420_888; }
            public int getWidth() { return width; }
            public int getHeight() { return CELL; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return planes; }
            public void close() { }
        });
    }

    static Image.Plane plane(ByteBuffer buffer, int rowStride) {
        return new Image.Plane() {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return 1; }
            public ByteBuffer getBuffer() { return buffer; }
        };
    }

    BarcodeAnalyser analyser() {
        BarcodeAnalyser analyser = new BarcodeAnalyser(null);
        // Runnable::run executes analysis on the caller, so results are known as soon as the main
        // looper runs what was posted.
        analyser.setAnalysisExecutor(Runnable::run);
        analyser.setResultListener((bitmap, barcodes) -> {
            shown = bitmap;
            results.add(barcodes);
        });
        return analyser;
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Barcode find(List<Barcode> barcodes, String text) {
        for (Barcode barcode : barcodes) {
            if (text.equals(barcode.getDisplayValue())) return barcode;
        }
        throw new AssertionError(text + " not found");
    }

    /** Scans the frame until the result is stable and returns the codes found. */
    List<Barcode> scan(String... texts) throws Exception {
        BarcodeAnalyser analyser = analyser();
        // Frames in the analyser's first second are dropped, so 1100 ms pass first; two frames 300
        // ms apart with the same codes give a stable result, and later(0) delivers it.
        later(1100);
        analyser.analyze(frame(texts));
        later(300);
        Frame last = frame(texts);
        analyser.analyze(last);
        later(0);
        assertTrue(last.closed);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void twoQrCodesInAFrameReachTheListener() throws Exception {
        List<Barcode> barcodes = scan("first code", "second code");
        assertEquals(2, barcodes.size());
        assertTrue(find(barcodes, "first code").getBoundingBox().contains(CELL / 2, CELL / 2));
        assertTrue(find(barcodes, "second code").getBoundingBox().contains(CELL * 3 / 2, CELL / 2));
        assertEquals(CELL * 2, shown.getWidth());
        assertEquals(CELL, shown.getHeight());
    }

    @Test
    public void resultIsPostedOnlyOnceStable() throws Exception {
        BarcodeAnalyser counting = analyser();
        // Timeline: one code at 1100 ms, two at 1400, the same two at 1500 (only 100 ms after the
        // change, so nothing is posted), and at 1650 they are posted.
        later(1100);
        counting.analyze(frame("a"));
        later(300);
        counting.analyze(frame("a", "b")); // count changed
        later(100);
        counting.analyze(frame("a", "b")); // same count, but within 200 ms of the change
        later(0);
        assertTrue(results.isEmpty());
        later(150);
        counting.analyze(frame("a", "b"));
        later(0);
        assertEquals(2, results.get(0).size());

        // Once a result has been posted, further frames give no new result but are still closed.
        Frame afterStop = frame("a", "b");
        counting.analyze(afterStop);
        later(0);
        assertEquals(1, results.size());
        assertTrue(afterStop.closed);

        results.clear();
        // Frames at 0, 600 and 1100 ms after creation.
        BarcodeAnalyser early = analyser();
        early.analyze(frame("a", "b")); // dropped: the first second after creation
        later(600);
        early.analyze(frame("a", "b"));
        later(0);
        assertTrue(results.isEmpty());
        later(500); // codes first seen over a second ago: posted though the count just changed
        early.analyze(frame("a"));
        later(0);
        assertEquals(1, results.get(0).size());
    }

    @Test
    public void frameIsClosedOnErrors() throws Exception {
        // A frame with no image, and an analyser with no executor, both still close the frame.
        Frame empty = new Frame(null);
        analyser().analyze(empty);
        assertTrue(empty.closed);

        Frame noExecutor = frame("a");
        new BarcodeAnalyser(null).analyze(noExecutor);
        assertTrue(noExecutor.closed);
    }

    @Test
    public void tappingAPointReportsItsCode() throws Exception {
        List<Barcode> barcodes = scan("left", "right");
        ScanResultPointView view = new ScanResultPointView(RuntimeEnvironment.getApplication());
        view.setScanConfig(new RenderConfig.Builder().build());
        List<String> taps = new ArrayList<>();
        view.setOnResultPointClickListener(new ScanResultPointView.ResultPointClickListener() {
            public void onPointClick(String url) { taps.add(url); }
            public void onPointsReset() { }
            public void onPointsCleared() { taps.add(null); }
        });
        // The 360x180 frame is shown on a 720x360 view, twice its size. The left code, centred at
        // x 90 in the frame, lands near x 180 in the view, checked within 18 px; points left of
        // 360 must report "left".
        view.setResult(barcodes, shown, new Size(CELL * 4, CELL * 2));

        assertEquals(View.VISIBLE, view.pointContainer.getVisibility());
        assertEquals(2, view.pointContainer.getChildCount());
        for (int i = 0; i < 2; i++) {
            View point = view.pointContainer.getChildAt(i);
            // A point's centre is its left edge plus half of pointSize, the width each point is
            // laid out with.
            float centreX = point.getX() + view.pointSize / 2f;
            point.findViewById(R.id.iv_point_bg).performClick();
            assertEquals(centreX < CELL * 2 ? "left" : "right", taps.get(i));
            // Tapping a point's background reports its code's text and shows that point's arrow.
            assertEquals(View.VISIBLE, point.findViewById(R.id.iv_point_arrow).getVisibility());
        }
        float leftX = view.pointContainer.getChildAt(taps.indexOf("left")).getX() + view.pointSize / 2f;
        assertEquals(CELL, leftX, CELL / 10f);

        // a view given no config draws its points in the default style all the same
        ScanResultPointView unset = new ScanResultPointView(RuntimeEnvironment.getApplication());
        unset.setResult(barcodes, shown, new Size(CELL * 4, CELL * 2));
        assertEquals(view.pointSize, unset.pointContainer.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void viewfinderSweepsItsScanLineDownTheFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewfinderView view = new ViewfinderView(activity, null);
        view.setFrameBounds(100, 50);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 400));
        later(0);
        assertEquals(300, view.scanLineBitmap.getWidth());
        // With a frame top of 100 and an end at 400 - 50 = 350, the halfway line is at (100 + 350)
        // / 2 = 225.
        view.scanAnimator.setCurrentFraction(0.5f); // halfway from the frame top to 50 px above the bottom
        assertEquals(225, view.scanLineY);
    }
}
