/*
 * Converts a CameraX frame by reading its YUV_420_888 planes pixel by pixel into packed ARGB ints,
 * then rotates the bitmap by the frame's rotation degrees.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;

import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

/**
 * Turns camera frames into bitmaps.
 */
public class ImageProxyUtils {

    /**
     * The frame as an upright ARGB bitmap, or null when it holds no YUV_420_888 image.
     */
    @Nullable
    public static Bitmap toBitmap(ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        // Any other format, or a frame without an Image, returns null instead of throwing.
        if (image == null || image.getFormat() != ImageFormat.YUV_420_888) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row and pixel strides let padded rows and interleaved chroma planes index
                // correctly, and the mask turns the signed byte into 0..255.
                int luma = yBuffer.get(y * planes[0].getRowStride() + x * planes[0].getPixelStride()) & 0xff;
                // Chroma is subsampled 2x2, so pixels (0,0), (1,0), (0,1) and (1,1) share one U
                // and V sample.
                int uvRow = y / 2;
                int uvCol = x / 2;
                int u = (uBuffer.get(uvRow * planes[1].getRowStride() + uvCol * planes[1].getPixelStride()) & 0xff) - 128;
                int v = (vBuffer.get(uvRow * planes[2].getRowStride() + uvCol * planes[2].getPixelStride()) & 0xff) - 128;
                // Full-range BT.601 coefficients: luma 100 with U and V at 128 gives gray
                // 100,100,100, while luma 250 with V at 228 gives red 390.2, which is clamped to
                // 255.
                int r = clamp(luma + 1.402f * v);
                int g = clamp(luma - 0.344f * u - 0.714f * v);
                int b = clamp(luma + 1.772f * u);
                // Alpha is always fully opaque.
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        int rotation = imageProxy.getImageInfo().getRotationDegrees();
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The rotation swaps the output size at 90 and 270 degrees: a 640x480 frame at 90 comes
        // back as 480x640.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
