/*
 * Drives one camera through the camera2 API to show a live preview on a VideoRecordTextureView and
 * to record MP4 video with a MediaRecorder, alongside a still-capture state machine driven by
 * capture results. startCamera either opens the camera at once or waits for
 * surfaceTextureListener; setUpCameraOutputs picks the preview size and rebuilds the ImageReader
 * and recorder before the open, and cameraStateCallback then builds the preview session. Camera
 * callbacks run on a HandlerThread reached through backgroundHandler, while the recorder is
 * started on the UI thread, so the flags are AtomicBooleans and cameraLock admits one open at a
 * time. startRecording swaps the preview session for a recording session and stopRecording swaps
 * it back; stopAndRelease releases the recorder, sessions and device and ends the thread.
 */
package com.valdevia.ajx3.views.videorecord;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.autonavi.utils.os.UiExecutor;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.VideoRecordListener;
import unnamed.ErrorReporter;

/**
 * 录屏相机控制器
 * - 相机开关
 * - 闪光灯开关
 * - 前后置切换
 * - 视频录制开始、停止
 */
public class VideoRecordCameraController {
    /**
     * Maps a display rotation constant to degrees; getJpegOrientation adds the sensor orientation
     * to these values.
     */
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();


    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    public VideoRecordListener recordListener;
    /**
     * 缓存目录
     */
    public String videoDirectory;
    /**
     * 预览类
     */
    public VideoRecordTextureView textureView;
    /**
     * 录像对象
     */
    public MediaRecorder mediaRecorder;
    /**
     * 相机controller 线程身份用Handler
     */
    public Handler backgroundHandler;

    /**
     * Set in onOpened and cleared to null on disconnect or error; most methods check it for null
     * before touching the device.
     */
    public CameraDevice cameraDevice;
    /**
     * Starts as "1" and is replaced by the camera that setUpCameraOutputs selects or by the id
     * passed to openCamera; switchCamera toggles only between "0" and "1".
     */
    public String cameraId = String.valueOf(1);
    /**
     * 拍照状态
     */
    public int captureState = CAPTURE_STATE_PREVIEW;

    /**
     * Absolute path of the current or last recording, set by setUpMediaRecorder and cleared to
     * null by stopRecording when the stop fails.
     */
    public String videoPath;

    /**
     * 是否处在录制状态
     */
    public final AtomicBoolean isRecording = new AtomicBoolean(false);
    /**
     * true 切换中
     */
    public final AtomicBoolean isSwitchingCamera = new AtomicBoolean(false);
    /**
     * 闪光灯开关
     */
    public final AtomicBoolean flashEnabled = new AtomicBoolean(false);

    public OrientationEventListener orientationListener;

    /**
     * JPEG reader sized to previewSize; its surface is part of the preview session and is the only
     * target of captureStillPicture.
     */
    public ImageReader imageReader;
    /**
     * Sensor-oriented (unswapped) size chosen by setUpCameraOutputs; it sizes the texture buffer,
     * the reader and the recorder, so it must be set before any session is built.
     */
    public Size previewSize;

    public final Context context;

    /**
     * Read from the chosen camera in setUpCameraOutputs; getJpegOrientation unboxes it, so it must
     * be set before a still or a recording orientation is computed.
     */
    public Integer sensorOrientation;

    public CameraCaptureSession captureSession;

    /**
     * Kept between calls so runPrecaptureSequence and unlockFocus can add triggers to it and send
     * one-off requests built from the preview settings.
     */
    public CaptureRequest.Builder previewRequestBuilder;

    /**
     * Immutable request built once per preview session and reused by unlockFocus to restart the
     * repeating preview, so triggers later set on the builder never enter it.
     */
    public CaptureRequest previewRequest;


    public CaptureRequest.Builder recordRequestBuilder;

    /**
     * One permit: taken before each openCamera call and given back by whichever of onOpened,
     * onDisconnected or onError fires, so a second open waits until the first has resolved.
     */
    public final Semaphore cameraLock = new Semaphore(1);

    public RotationCallback rotationCallback;

    /**
     * Session that feeds both preview and recorder while recording; closePreviewSession closes
     * this one, not captureSession.
     */
    public CameraCaptureSession recordingSession;

    /**
     * Coarse device tilt from onDeviceOrientation, one of 0, 1, 2 or 3; getVideoOrientation uses
     * it to choose the recording's rotation hint.
     */
    public int deviceOrientation = 0;

    /**
     * Construction starts the background thread, the orientation listener and the cache directory
     * but does not open the camera; startCamera does that.
     */
    public VideoRecordCameraController(Context context, VideoRecordTextureView textureView) {
        this.context = context;
        this.textureView = textureView;
        init();
    }

    /**
     * 提供设备状态给到外层
     */
    public void setRotationCallback(RotationCallback callback) {
        // Receives each bucketed tilt value from onDeviceOrientation, on the thread the
        // orientation listener reports on.
        rotationCallback = callback;
    }

    /**
     * 初始化
     */
    public void init() {
        // 初始化相机后台线程
        startBackgroundThread();
        // Each raw angle event is reduced to one of four buckets by onDeviceOrientation, which
        // also notifies rotationCallback.
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                onDeviceOrientation(orientation);
            }
        };
        orientationListener.enable();
        createVideoCacheDir();
    }

    public final void createVideoCacheDir() {
        // Recordings go into a videorecord folder under the app's external cache directory; mkdir
        // creates only that last folder.
        videoDirectory = context.getExternalCacheDir().getPath() + "/" + "videorecord";
        File f = new File(videoDirectory);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    /**
     * Used by startCamera only when the texture is not yet available: the camera opens once the
     * surface exists, and the preview matrix is recomputed when its size changes.
     */
    public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCameraWithSize(width, height);
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            configureTransform(width, height);
        }

        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
            // Returning true lets the TextureView release the SurfaceTexture itself once it is
            // destroyed.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * 打开指定宽高屏幕
     *
     * @param width
     * @param height
     */
    public final void openCameraWithSize(int width, int height) {
        // Runs first so previewSize, the reader, the recorder and cameraId are ready before the
        // device opens and onOpened builds a session from them.
        setUpCameraOutputs(width, height);
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Waits up to 2.5 seconds for an earlier open to resolve; on timeout the call gives up
            // silently without opening.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                return;
            }
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            // Without camera permission the permit just taken is returned, so a later open is not
            // blocked.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                cameraLock.release();
                return;
            }
            try {
                // The open completes asynchronously; cameraStateCallback runs on the background
                // thread and is responsible for releasing the permit.
                manager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
            } catch (Exception e) {
                // No callback follows an open that throws, so the permit is handed back here.
                cameraLock.release();
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }


    /**
     * 对预览矩阵进行转换
     */
    public final void configureTransform(int viewWidth, int viewHeight) {
        // Nothing can be mapped until setUpCameraOutputs has chosen a preview size.
        if (null == textureView || null == previewSize) {
            return;
        }
        int rotation = getDisplay().getRotation();
        Matrix matrix = new Matrix();
        float viewWidthF = viewWidth;
        float viewHeightF = viewHeight;

        RectF viewRect = new RectF(0, 0, viewWidthF, viewHeightF);
        // Width and height are swapped because the buffer is in sensor orientation while the view
        // is drawn upright.
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        // For sideways rotations the view is mapped onto the centred buffer, scaled to cover the
        // view and turned: 90 * (1 - 2) = -90 degrees for ROTATION_90 and 90 * (3 - 2) = 90 for
        // ROTATION_270.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // Scale fills the view without letterboxing; for a 1920x1080 view and a 1280x720
            // preview it is max(1080/720, 1920/1280) = 1.5.
            float scale = Math.max(viewHeightF / previewSize.getHeight(), viewWidthF / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_0 leaves the identity matrix, so the texture is shown unchanged.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    /**
     * 这儿时设备输出（Device Outputs）
     * 设置一些相机输出相关对象和属性：
     *
     * @param width  相机预览的可用尺寸宽
     * @param height 相机预览的可用尺寸高
     */
    public final void setUpCameraOutputs(int width, int height) {
        // 获取相机服务
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // The first camera that is not front facing and has a size that fits wins; the loop
            // variable shadows the cameraId field until the assignment below.
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

                // 不使用前置摄像头
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // A camera that reports no facing is treated like a back camera.
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT) {
                    StreamConfigurationMap map = characteristics.get(
                            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    // A camera without a stream map ends the whole search, leaving previewSize and
                    // cameraId as they were.
                    if (map == null) {
                        return;
                    }

                    // JPEG sizes are used for the preview choice, since the same size also backs
                    // the JPEG ImageReader.
                    Size[] outputSizes = map.getOutputSizes(ImageFormat.JPEG);

                    // 获取屏幕尺寸
                    Point displaySize = new Point();
                    getDisplay().getSize(displaySize);

                    int orientation = context.getResources().getConfiguration().orientation;
                    sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    // 由于相机传感器的方向大多数都是横向的，因此大多数手机的显示尺寸都是纵向的，
                    // 所以才需要调整数值

                    Arrays.sort(outputSizes, new CompareSizesByArea());
                    boolean swappedDimensions = false;
                    // With the sensor turned 90 or 270 degrees a landscape sensor size is portrait
                    // on screen, so limits are checked on swapped values.
                    if (90 == sensorOrientation || 270 == sensorOrientation) {
                        swappedDimensions = true;
                    }

                    int tempWidth;
                    int tempHeight;
                    // Sizes are sorted by ascending area, so walking from the end tests the
                    // largest first; with a sensor at 90 degrees, 1920x1080 becomes 1080x1920 and
                    // fails, while 1280x720 becomes 720x1280 and is taken.
                    for (int ii = outputSizes.length - 1; ii >= 0; ii--) {
                        tempWidth = outputSizes[ii].getWidth();
                        tempHeight = outputSizes[ii].getHeight();
                        if (swappedDimensions) {
                            tempWidth = outputSizes[ii].getHeight();
                            tempHeight = outputSizes[ii].getWidth();
                        }
                        // 从大到小选取宽不超过720、高不超过1280的尺寸
                        if (tempWidth <= 720 && tempHeight <= 1280) {
                            // The stored size keeps the sensor's own order, for example 1280x720,
                            // even when the check used swapped values.
                            previewSize = new Size(outputSizes[ii].getWidth(), outputSizes[ii].getHeight());

                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                // Keeps the chosen aspect ratio across the screen width: a
                                // 720x1280 choice on a 1080-pixel-wide portrait screen gives 1080
                                // x (1280 * 1080 / 720) = 1080x1920.
                                textureView.resize(displaySize.x, tempHeight * displaySize.x / tempWidth);
                            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                textureView.resize(tempHeight * displaySize.y / tempWidth, displaySize.y);
                            }

                            // Old reader and recorder are freed before new ones replace them, so
                            // repeated opens do not leak them.
                            if (null != imageReader) {
                                imageReader.close();
                            }
                            if (null != mediaRecorder) {
                                mediaRecorder.release();
                            }
                            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                                    ImageFormat.JPEG, 3);

                            //初始化录屏对象
                            mediaRecorder = new MediaRecorder();
                            // Only reached when a size fitted; if no camera qualifies the field
                            // keeps its earlier value.
                            this.cameraId = cameraId;
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final Display getDisplay() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public final void startBackgroundThread() {
        HandlerThread backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * All three callbacks return the open permit; onDisconnected and onError also close both the
     * reported device and any stored one and clear the field.
     */
    public final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // 当相机打开时，此方法被调用。在此我们可以开启预览
            cameraLock.release();
            // Stored before the session is built because createCameraPreviewSession reads the
            // field.
            VideoRecordCameraController.this.cameraDevice = cameraDevice;
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            cameraLock.release();
            cameraDevice.close();
            if (VideoRecordCameraController.this.cameraDevice != null) {
                VideoRecordCameraController.this.cameraDevice.close();
            }
            VideoRecordCameraController.this.cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            cameraLock.release();
            cameraDevice.close();
            if (VideoRecordCameraController.this.cameraDevice != null) {
                VideoRecordCameraController.this.cameraDevice.close();
            }
            VideoRecordCameraController.this.cameraDevice = null;
        }
    };

    /**
     * If the surface already exists the open happens now with the view's size; otherwise
     * surfaceTextureListener opens it when the surface arrives.
     */
    public void startCamera() {
        if (textureView.isAvailable()) {
            openCameraWithSize(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * 创建相机预览回话
     */
    public void createCameraPreviewSession() {
        try {
            // Needs an available texture, a chosen previewSize and a non-null imageReader; any
            // failure is reported and no session starts.
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            // 我们配置了相机预览尺寸
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            Surface previewSurface = new Surface(surfaceTexture);
            // The builder is kept in a field so the still-capture path can reuse its preview
            // settings.
            previewRequestBuilder = cameraDevice
                    .createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(previewSurface);
            //1.设置自动曝光 对焦参数
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);
            //2. 设置相机闪光灯模式
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            //3. 设置自动对焦
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // 现在，我们使用相机的输出创建一个CameraCaptureSession进行预览

            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                            //如果相机已经关闭，我们就不继续了
                            if (null == cameraDevice) {
                                return;
                            }

                            // 当会话准备就绪时，我们开始显示预览
                            captureSession = cameraCaptureSession;

                            // Creating a session on the device replaces any earlier one, so this
                            // repeating request is the only one running afterwards.
                            previewRequest = previewRequestBuilder.build();
                            try {
                                // 最后，我们开始显示相机预览
                                captureSession
                                        .setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
                            } catch (Exception e) {
                                ErrorReporter.report(e);
                            }
                        }

                        // A failed configuration leaves captureSession unchanged and no preview
                        // runs.
                        @Override
                        public void onConfigureFailed(
                                @NonNull CameraCaptureSession cameraCaptureSession) {
                        }
                    }, null
            );
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Receives results from the preview and precapture requests and advances captureState; the
     * recording session's requests pass no callback, so it does not run while recording.
     */
    public final CameraCaptureSession.CaptureCallback captureCallback =
            new CameraCaptureSession.CaptureCallback() {

                // Each state waits for one condition in a result: focus locked, precapture
                // started, then precapture finished, and each path ends in captureStillPicture.
                public final void process(CaptureResult result) {
                    switch (captureState) {
                        case CAPTURE_STATE_PREVIEW: {
                            break;
                        }
                        // Only reached if captureState has been set to waiting-for-lock; nothing
                        // in the preview path sets it.
                        case CAPTURE_STATE_WAITING_LOCK: {
                            // 检查设备当前是否处于对焦状态，如果处于对焦状态照相。否则对焦
                            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                            // A device without autofocus state goes straight to the still capture.
                            if (afState == null) {
                                // 当对焦完成处理上下文的能力，拍照
                                captureStillPicture();
                            } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                                // CONTROL_AE_STATE can be null on some devices - 在某些设备上
                                // CONTROL_AE_STATE可以为null
                                // 检查曝光是否正常
                                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                                // Locked focus with converged or unreported exposure shoots at
                                // once; otherwise exposure is first metered by the precapture
                                // sequence.
                                if (aeState == null
                                        || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                                    // 曝光状态正常，
                                    captureState = CAPTURE_STATE_PICTURE_TAKEN;
                                    captureStillPicture();
                                } else {
                                    // 曝光异常,运行预拍照序列
                                    runPrecaptureSequence();
                                }
                            }
                            break;
                        }
                        case CAPTURE_STATE_WAITING_PRECAPTURE: {
                            // 检查设备当前是否已完成预拍照序列
                            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                            // A null state is accepted so devices that never report exposure state
                            // can still move on.
                            if (aeState == null
                                    || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
                                    || aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                                // 检测到闪光灯需要
                                // 准备拍摄静态图片时，应根据需要闪光灯
                                captureState = CAPTURE_STATE_WAITING_NON_PRECAPTURE;
                            }
                            break;
                        }
                        case CAPTURE_STATE_WAITING_NON_PRECAPTURE: {
                            // 检查设备当前是否已未完成预拍照序列
                            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                            // Once exposure leaves the precapture state the still is taken; the
                            // state is set first so later results in the same state do not shoot
                            // twice.
                            if (aeState == null
                                    || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                                // 已设置拍照状态
                                captureState = CAPTURE_STATE_PICTURE_TAKEN;
                                captureStillPicture();
                            }
                        }

                        // Preview and picture-taken states need no action on a result.
                        default: {

                        }
                    }
                }

                @Override
                public void onCaptureProgressed(@NonNull CameraCaptureSession session,
                                                @NonNull CaptureRequest request,
                                                @NonNull CaptureResult partialResult) {
                    // Partial results go through the same state machine, so a transition can
                    // happen before the full result arrives.
                    process(partialResult);
                }

                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    process(result);
                }
            };

    /**
     * 相机状态：显示cameraPreview.
     */
    private static final int CAPTURE_STATE_PREVIEW = 0;

    /**
     * 相机状态：等待对焦被锁定
     */
    private static final int CAPTURE_STATE_WAITING_LOCK = 1;

    /**
     * 相机状态：等待曝光处于预拍照序列状态。
     */
    private static final int CAPTURE_STATE_WAITING_PRECAPTURE = 2;

    /**
     * 相机状态 ：等待曝光不处于预捕获状态为状态。
     */
    private static final int CAPTURE_STATE_WAITING_NON_PRECAPTURE = 3;

    /**
     * 相机状态 : 已经拍照
     */
    private static final int CAPTURE_STATE_PICTURE_TAKEN = 4;

    /**
     * 执行预拍照序列
     */
    public final void runPrecaptureSequence() {
        try {
            // 设置自动曝光预拍照触发器
            // 在Build.VERSION_CODES.M中，实现了CONTROL_AE_PRECAPTURE_TRIGGER键，
            // 在此之前，必须通过反射常量来使用CONTROL_AE_PRECAPTURE_TRIGGER。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The trigger is set on the shared preview builder, so it stays there for later
                // one-off captures built from it.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            } else {
                try {
                    // Reflection failures are swallowed, so on older versions the state still
                    // advances and the capture below is sent without the trigger.
                    Method mSet = previewRequestBuilder.getClass().
                            getMethod("set", Class.forName("android.hardware.camera2.CaptureRequest$Key"), Object.class);
                    Class mCaptureRequest = Class.forName("android.hardware.camera2.CaptureRequest");
                    Field aeControl = mCaptureRequest.getDeclaredField("CONTROL_AE_PRECAPTURE_TRIGGER");
                    Object aeControlValue = aeControl.get(null);
                    mSet.invoke(previewRequestBuilder, aeControl.get(null), aeControlValue);
                } catch (Exception e) {
                }
            }
            // Set before sending the capture so the results of this very request are checked for
            // the precapture state.
            captureState = CAPTURE_STATE_WAITING_PRECAPTURE;
            // Sent as a single capture rather than a repeating request, so the trigger is issued
            // once.
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 通过CaptureRequest。TEMPLATE_STILL_CAPTURE。
     * 这将触发静止图像的拍摄
     */
    public final void captureStillPicture() {
        try {
            // A camera closed meanwhile stops the shot silently.
            if (null == cameraDevice) {
                return;
            }

            // 这是用来拍摄照片的CaptureRequest.Builder
            final CaptureRequest.Builder captureBuilder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);

            // Only the reader surface is targeted, so the still is not drawn into the preview.
            captureBuilder.addTarget(imageReader.getSurface());
            // 相机自动模式
            captureBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

            captureBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);

            // Torch mode keeps the flash lit for the still instead of firing it once.
            captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            int rotation = getDisplay().getRotation();
            // The JPEG is tagged with the current display rotation combined with the sensor
            // orientation.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(rotation));

            // 监视要完成的拍照过程
            CameraCaptureSession.CaptureCallback stillCaptureCallback
                    = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    unlockFocus();
                }
            };
            // The repeating preview is stopped so the still request is not interleaved with
            // preview frames.
            captureSession.stopRepeating();
            // With a null handler the callback uses the calling thread's looper; on completion
            // unlockFocus restarts the preview.
            captureSession.capture(captureBuilder.build(), stillCaptureCallback, null);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 解锁焦点
     */
    public final void unlockFocus() {
        try {
            // 重置自动对焦
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            // Switches the builder to auto-flash exposure; this reaches only the one-off capture
            // below, not the stored previewRequest.
            setAutoExposure(previewRequestBuilder);
            // One capture carries the autofocus cancel so focus is released before the preview
            // resumes.
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            // 恢复相机preview
            captureState = CAPTURE_STATE_PREVIEW;
            // State goes back to preview before repeating restarts, so incoming results are
            // ignored by process again.
            captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Retrieves the JPEG orientation from the specified screen rotation.
     * 获取自定义屏幕旋转从JPEG方向。
     *
     * @param rotation The screen rotation.
     * @return The JPEG orientation (one of 0, 90, 180 and 270)
     */
    public final int getJpegOrientation(int rotation) {
        // Adds 270 to keep the sum positive before the modulo; with ROTATION_0 (90) and a sensor
        // at 90 the result is (90 + 90 + 270) % 360 = 90.
        return (ORIENTATIONS.get(rotation) + sensorOrientation + 270) % 360;
    }

    /**
     * 开启相机 - 指定camera Id
     *
     * @param cameraId
     */
    public final void openCamera(String cameraId) {
        try {
            // The id is stored even when permission or the lock stops the open, so later calls see
            // the new id.
            this.cameraId = cameraId;
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Permission is checked before the lock here, so a denied permission never takes the
            // permit.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                return;
            }
            try {
                // Unlike openCameraWithSize, setUpCameraOutputs is not run, so previewSize,
                // sensorOrientation and the reader stay those of the previous camera.
                manager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
            } catch (Exception e) {
                // No callback follows an open that throws, so the permit is handed back here.
                cameraLock.release();
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

    }

    /**
     * 设置自动曝光
     *
     * @param builder
     */
    public final void setAutoExposure(CaptureRequest.Builder builder) {
        // Auto-flash lets the device fire the flash when it judges the scene too dark.
        builder.set(
                CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH);
    }

    /**
     * Compares two {@code Size}s based on their areas.
     * 根据尺寸的面积大小对视图进行排序
     */
    public static class CompareSizesByArea implements Comparator<Size> {

        /**
         * Widening to long keeps width times height from overflowing int, and signum turns the
         * difference into -1, 0 or 1; 1920x1080 against 1280x720 gives signum(2073600 - 921600) =
         * 1.
         */
        @Override
        public int compare(Size lhs, Size rhs) {
            // 我们将其投进去，以确保乘法不会发生溢出
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }

    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Switching needs an open device; before the first open nothing happens.
        if (cameraDevice == null) {
            return;
        }

        // 录制中不要切换camera
        if (isRecording.get()) {
            // Switching mid-recording would close the device under the recorder's surface, so it
            // is refused.
            return;
        }
        // 切换中
        if (isSwitchingCamera.getAndSet(true)) {
            // getAndSet claims the switch atomically; a second concurrent call sees true and
            // returns.
            return;
        }

        // Closing first lets the closed device's callback return the permit that openCamera then
        // waits for.
        closeCamera();
        // Any id other than "1" switches to "1", and "1" switches to "0".
        openCamera(TextUtils.equals(cameraId, String.valueOf(1)) ? String.valueOf(0) : String.valueOf(1));
        // Cleared when openCamera returns; the open itself finishes later in cameraStateCallback.
        isSwitchingCamera.set(false);
    }

    /**
     * 设置闪光灯状态
     *
     * @param enabled
     */
    public void setFlashEnabled(boolean enabled) {
        // 闪光灯在录径过程中不能设置
        if (isRecording.get()) {
            // The flag is read only when a recording session starts, so changes during a recording
            // could not take effect.
            return;
        }
        flashEnabled.set(enabled);
    }

    public void setRecordListener(VideoRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * 启动录制
     */
    public void startRecording() {
        // isRecording is set before the session is configured, so a second call while one is
        // starting also returns here.
        if (isRecording.get()) {
            return;
        }

        // Recording needs an open device, a chosen size and a live texture; otherwise the call
        // does nothing.
        if (null == cameraDevice || null == previewSize
                || !textureView.isAvailable()) {
            return;
        }
        try {
            // Closes any leftover recording session before the recorder is reconfigured.
            closePreviewSession();
            // Configures and prepares the recorder, creating a new output path; a failure lands in
            // the catch below and leaves isRecording false.
            setUpMediaRecorder();
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // Buffer size must match previewSize again because the recording session uses a new
            // Surface on the same texture.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            recordRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);

            List<Surface> surfaces = new ArrayList<>();

            // Set up Surface for the camera preview
            Surface previewSurface = new Surface(texture);
            surfaces.add(previewSurface);
            // Targeting both surfaces in one request makes every frame go to the screen and to the
            // encoder.
            recordRequestBuilder.addTarget(previewSurface);

            // Set up Surface for the MediaRecorder
            Surface recorderSurface = mediaRecorder.getSurface();
            surfaces.add(recorderSurface);
            recordRequestBuilder.addTarget(recorderSurface);

            // Set before the session exists so stopRecording and the notify step can see that a
            // recording is under way.
            isRecording.set(true);

            // 配置session
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // Creating this session replaces the preview session on the device, so the
                    // preview continues only through this one.
                    recordingSession = cameraCaptureSession;
                    updateRecordingPreview();
                    // 在主线程开始录制
                    UiExecutor.post(() -> notifyRecordingStarted());
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // Reset returns the prepared recorder to its idle state so the next start can
                    // configure it again.
                    mediaRecorder.reset();
                    isRecording.set(false);
                }

                // Runs on the UI thread; the flag is checked again because stopRecording may have
                // cleared it before this post ran.
                private void notifyRecordingStarted() {
                    if (!isRecording.get()) {
                        return;
                    }
                    // Start recording
                    mediaRecorder.start();
                    if (recordListener != null) {
                        recordListener.onStart();
                    }
                }
            }, backgroundHandler);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Closes the recording session only; a close failure is reported and the field keeps its
     * reference.
     */
    public final void closePreviewSession() {
        if (recordingSession != null) {
            try {
                recordingSession.close();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Builds the repeating record request from the recorder's surfaces; without an open device
     * there is nothing to send to.
     */
    public final void updateRecordingPreview() {
        if (null == cameraDevice) {
            return;
        }
        try {
            recordRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            recordRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            // Flash state is read once here, so the torch stays as it was when recording began.
            if (flashEnabled.get()) {
                recordRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            } else {
                recordRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }
            // No capture callback is given, so the still-capture state machine stays idle during
            // recording.
            recordingSession.setRepeatingRequest(recordRequestBuilder.build(), null, backgroundHandler);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }


    /**
     * MediaRecorder requires this order: sources, then output format, then file and encoding
     * settings, and prepare last; prepare may throw IOException to the caller.
     */
    public final void setUpMediaRecorder() throws IOException {
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        videoPath = createVideoFilePath();
        mediaRecorder.setOutputFile(videoPath);
        // 2,000,000 bits per second at 25 frames per second, with frames the size of previewSize.
        mediaRecorder.setVideoEncodingBitRate(2000000);
        mediaRecorder.setVideoFrameRate(25);
        mediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Rotation hint stored in the MP4 so players turn the video upright; it must be set before
        // prepare.
        mediaRecorder.setOrientationHint(getVideoOrientation());
        mediaRecorder.prepare();
    }

    /**
     * Chooses the rotation hint from the UI configuration, the tilt bucket and the facing reported
     * by the legacy camera API for the numeric id.
     */
    public final int getVideoOrientation() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(parseCameraId(cameraId), info);

        Configuration config = context.getResources().getConfiguration();
        // In a portrait UI, a device tilted sideways (bucket 2 or 3) records unrotated and the
        // front camera uses 270; other cases fall through to the display-based value.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 设备横置时不旋转
            if (deviceOrientation == 3 || deviceOrientation == 2) {
                // Buckets 2 and 3 come from raw angles 45 to 135 and 225 to 315 in
                // onDeviceOrientation.
                return 0;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return 270;
            }
        } else {
            // 设备竖置
            if (deviceOrientation == 0 || deviceOrientation == 1) {
                // In a landscape UI with the device upright or upside down, front cameras get 270
                // and back cameras 90.
                return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270
                        : 90;
            }
        }

        // Fallback reuses the JPEG formula; with ROTATION_0 and a sensor at 90 this gives 90.
        return getJpegOrientation(getDisplay().getRotation());
    }

    /**
     * camera2 ids are strings, while the legacy API needs an int index.
     */
    public final int parseCameraId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (Exception e) {
            // A non-numeric id falls back to the front-facing constant's value as the index.
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    /**
     * The directory is created again in case it was removed after init.
     */
    public final String createVideoFilePath() {
        File file = new File(videoDirectory);
        if (!file.exists()) {
            file.mkdir();
        }
        // Names have one-second resolution, so two recordings started within the same second get
        // the same path.
        String timestamp = formatTimestamp();
        File videoFile = new File(videoDirectory, timestamp + ".mp4");

        return videoFile.getAbsolutePath();
    }

    public final String formatTimestamp() {
        // Uses the default locale and time zone of the device.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return sdf.format(new Date());
    }

    /**
     * 停止录制
     */
    public void stopRecording() {
        // Closing the recording session first stops frames from reaching the recorder before it is
        // stopped.
        closePreviewSession();

        try {
            if (mediaRecorder != null) {
                // stop finalises the file; reset makes the same recorder reusable for the next
                // setUpMediaRecorder.
                mediaRecorder.stop();
                mediaRecorder.reset();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            // Nothing was recorded (stop came too soon or nothing was recording): the recorder is
            // reset for the next start and no file is reported.
            mediaRecorder.reset();
            videoPath = null;
        }

        // onFinish receives the path only when stop ended a recording.
        if (recordListener != null && !TextUtils.isEmpty(videoPath)) {
            recordListener.onFinish(videoPath);
        }

        // Rebuilds the preview session with the existing previewSize and reader so the preview
        // resumes after recording.
        createCameraPreviewSession();
        // Cleared last, so switchCamera and setFlashEnabled stay blocked until the preview session
        // has been requested.
        isRecording.set(false);
    }

    /**
     * 关闭相机
     */
    public final void closeCamera() {

        // Each close is guarded on its own, so a failure on the session still lets the device
        // close.
        if (null != captureSession) {
            try {
                captureSession.close();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        // Fields are not cleared here; the device field is set to null later by a
        // cameraStateCallback or by stopAndRelease.
        if (null != cameraDevice) {
            try {
                cameraDevice.close();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * 重置手机方向
     *
     * @param orientation
     */
    public final void onDeviceOrientation(int orientation) {
        // An angle of ORIENTATION_UNKNOWN, reported when the device lies flat, leaves the bucket
        // as it was.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Buckets: below 45 or from 315 gives 0, 45 to 134 gives 2, 135 to 224 gives 1 and 225 to
        // 314 gives 3; for example 100 degrees gives 2.
        if (orientation >= 0 && orientation < 45 || orientation >= 315) {
            deviceOrientation = 0;
        } else if (orientation >= 45 && orientation < 135) {
            deviceOrientation = 2;
        } else if (orientation >= 135 && orientation < 225) {
            deviceOrientation = 1;
        } else if (orientation >= 225 && orientation < 315) {
            deviceOrientation = 3;
        }
        // The callback fires for every event, even when the bucket has not changed.
        if (rotationCallback != null) {
            rotationCallback.onRotationChanged(deviceOrientation);
        }
    }

    /**
     * 相机释放
     */
    public void stopAndRelease() {
        // Listener is disabled first so no orientation events arrive during teardown.
        orientationListener.disable();
        orientationListener = null;
        if (null != mediaRecorder) {
            try {
                // stop throws when nothing is recording; the failure is reported and reset and
                // release still run.
                mediaRecorder.stop();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            mediaRecorder = null;
        }
        // Sessions close before the device, and the fields are nulled so later calls see no open
        // camera.
        closePreviewSession();
        recordingSession = null;
        closeCamera();
        captureSession = null;
        cameraDevice = null;
        // quitSafely lets messages already queued on the background thread finish before its
        // looper stops.
        backgroundHandler.getLooper().quitSafely();
    }

    /**
     * Closes the device and the recording session but keeps the thread, recorder, reader and
     * orientation listener, so the camera can be opened again.
     */
    public void release2() {
        closeCamera();
        closePreviewSession();
    }

    /**
     * 设备方向改变的回调接口
     */
    public interface RotationCallback {

        /**
         * 设备方向改变的回调
         */
        void onRotationChanged(@PhoneOrientation int orientation);
    }

    /**
     * 设备方向的定义
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhoneOrientation {
    }
}
