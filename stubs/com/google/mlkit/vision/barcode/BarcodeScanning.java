// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning (Google Maven AAR only).
// Its scanner decodes the frame's luma plane with ZXing's multi-QR reader.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.detector.FinderPattern;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class BarcodeScanning {

    private BarcodeScanning() {
    }

    /**
     * The options are ignored and only QR codes are read, whereas ML Kit's client reads the
     * formats the options name.
     */
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new QrScanner();
    }

    private static final class QrScanner implements BarcodeScanner {
        private volatile boolean closed;

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            // Detection runs on the calling thread before process returns, whereas ML Kit's
            // process returns at once and detects in the background.
            return new Task<>(() -> {
                if (closed) {
                    throw new IllegalStateException("This detector is already closed");
                }
                return decode(image.getMediaImage(), image.getRotationDegrees());
            });
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    static List<Barcode> decode(Image image, int rotation) throws Exception {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane luma = image.getPlanes()[0];
        ByteBuffer buffer = luma.getBuffer();
        byte[] data = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data[y * width + x] = buffer.get(y * luma.getRowStride() + x * luma.getPixelStride());
            }
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)));
        Result[] results;
        try {
            results = new QRCodeMultiReader().decodeMultiple(bitmap);
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        List<Barcode> barcodes = new ArrayList<>();
        for (Result result : results) {
            barcodes.add(new Barcode(boundingBox(result.getResultPoints(), width, height, rotation), result.getText()));
        }
        return barcodes;
    }

    /**
     * The box around the finder patterns, widened by half a finder pattern (3.5 modules) so it holds
     * the whole code, in the coordinates of the upright image.
     */
    private static Rect boundingBox(ResultPoint[] points, int width, int height, int rotation) {
        Rect box = null;
        for (ResultPoint point : points) {
            float margin = point instanceof FinderPattern ? 3.5f * ((FinderPattern) point).getEstimatedModuleSize() : 0;
            float x = point.getX();
            float y = point.getY();
            Rect r = new Rect((int) (x - margin), (int) (y - margin), (int) Math.ceil(x + margin), (int) Math.ceil(y + margin));
            if (box == null) {
                box = r;
            } else {
                box.union(r);
            }
        }
        if (box == null) {
            return null;
        }
        switch (rotation) {
            case 90:
                return new Rect(height - box.bottom, box.left, height - box.top, box.right);
            case 180:
                return new Rect(width - box.right, height - box.bottom, width - box.left, height - box.top);
            case 270:
                return new Rect(box.top, width - box.right, box.bottom, width - box.left);
            default:
                return box;
        }
    }
}
