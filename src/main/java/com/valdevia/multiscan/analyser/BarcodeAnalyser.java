/*
 * Runs ML Kit QR-code detection on CameraX frames and delivers one result once the detections look
 * stable. analyze wraps each frame as an InputImage and hands it to the scanner; the success and
 * completion listeners run on analysisExecutor, which setAnalysisExecutor supplies.
 * onBarcodesDetected applies timing rules through the volatile timestamps shared between frames.
 * Once a result is accepted, stopScanning disables and closes the scanner, and postResult turns
 * the frame into a bitmap and passes it to the listener on the main thread.
 */
package com.valdevia.multiscan.analyser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.Executor;

import unnamed.BarcodeResultListener;
import unnamed.ErrorReporter;
import unnamed.ImageProxyUtils;

public class BarcodeAnalyser implements ImageAnalysis.Analyzer {
    private static final long MIN_ANALYZER_INTERVAL_MILLIS = 1000L;
    private static final long DETECTED_INTERVAL_MILLIS = 200L;
    private static final long ENSURE_DETECTED_MILLIS = 1000L;
    public final BarcodeScanner scanner;
    /**
     * Volatile because it is read in the analysis callbacks and written by setEnabled or
     * stopScanning, possibly from other threads.
     */
    public volatile boolean enabled = true;
    public BarcodeResultListener resultListener;
    public Executor analysisExecutor;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    // 记录扫描器创建的时间
    public volatile long lastAnalyzeTime;
    // 记录首次识别到条码的时间
    public volatile long firstDetectTime;
    // 记录二维码数量改变时的时间
    public volatile long lastCountChangeTime;
    // 记录上一次二维码数量
    public volatile int lastBarcodeCount;

    public BarcodeAnalyser(ZoomSuggestionOptions.ZoomCallback zoomCallback) {
        BarcodeScannerOptions.Builder optionsBuilder = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE);

        if (zoomCallback != null) {
            ZoomSuggestionOptions zoomSuggestionOptions = new ZoomSuggestionOptions.Builder(zoomCallback)
                    .build();
            optionsBuilder.setZoomSuggestionOptions(zoomSuggestionOptions);
        }

        scanner = BarcodeScanning.getClient(optionsBuilder.build());
        // Starts the warm-up window: detections in the first second after construction are
        // ignored.
        lastAnalyzeTime = SystemClock.elapsedRealtime();
    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void analyze(@NonNull ImageProxy imageProxy) {
        try {
            Image mediaImage = imageProxy.getImage();
            // A frame with no Image is closed right away, since CameraX withholds further frames
            // until each one is closed.
            if (mediaImage == null) {
                imageProxy.close();
                return;
            }

            InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees()); // 创建 InputImage 对象
            scanner.process(image) // 将图像传递给推理模型进行处理
                    .addOnSuccessListener(analysisExecutor, barcodes -> onBarcodesDetected(imageProxy, barcodes)) // 处理推理结果。
                    .addOnCompleteListener(analysisExecutor, task -> imageProxy.close()); // 确保图像代理正确关闭
        } catch (Exception e) {
            // On a failure the frame is still closed so analysis keeps receiving frames.
            ErrorReporter.report(e);
            imageProxy.close();
        }
    }

    private void onBarcodesDetected(ImageProxy imageProxy, List<Barcode> barcodes) {
        // Empty results and a disabled analyser do nothing, so the timers only move on frames that
        // contain codes.
        if (!barcodes.isEmpty() && enabled) {
            if (firstDetectTime == 0) {
                firstDetectTime = SystemClock.elapsedRealtime();
            }

            if ((SystemClock.elapsedRealtime() - lastAnalyzeTime) < MIN_ANALYZER_INTERVAL_MILLIS) return;

            // Fallback: once codes have been seen for more than a second, the current frame is
            // accepted even if the count never settled.
            if ((SystemClock.elapsedRealtime() - firstDetectTime) > ENSURE_DETECTED_MILLIS) {
                stopScanning();
                postResult(imageProxy, barcodes);
                return;
            }

            // 距上次数量变化超过间隔后，数量不变才输出结果
            if ((SystemClock.elapsedRealtime() - lastCountChangeTime) > DETECTED_INTERVAL_MILLIS) {
                // Example: counts start at 0, so the first frame with 2 codes records a change at
                // time t; a frame at t+100 is skipped, and a frame at t+250 still with 2 codes is
                // accepted.
                if (lastBarcodeCount != barcodes.size()) {
                    lastCountChangeTime = SystemClock.elapsedRealtime();
                    lastBarcodeCount = barcodes.size();
                } else {
                    stopScanning();
                    postResult(imageProxy, barcodes);
                }
            }
        }
    }

    public void setAnalysisExecutor(Executor analysisExecutor) {
        this.analysisExecutor = analysisExecutor;
    }

    public final void stopScanning() {
        // Disabling first makes callbacks that are already queued drop out in onBarcodesDetected.
        enabled = false;
        scanner.close();
    }


    @SuppressLint("UnsafeOptInUsageError")
    public final void postResult(ImageProxy imageProxy, List<Barcode> barcodes) {
        // Without a listener the scanner is still stopped, but the result is dropped.
        if (resultListener == null)
            return;

        Bitmap bitmap = ImageProxyUtils.toBitmap(imageProxy);

        // If the frame cannot be turned into a bitmap, no callback is made.
        if (bitmap != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultListener.onResult(bitmap, barcodes);
                }
            });
    }

    public void setResultListener(BarcodeResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
