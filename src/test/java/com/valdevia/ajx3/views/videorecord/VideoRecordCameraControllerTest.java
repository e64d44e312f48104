/*
 * Exercises the video-record view's camera controller as a page would, under Robolectric with two
 * fake cameras. setUp launches the app, creates the "videoRecord" view through the engine on the
 * top page and gives it a surface texture. It registers a back camera "0" and a front camera "1"
 * for both camera2 and the legacy Camera API, and records the last argument of each
 * record-listener call. Page calls go through Ajx.invoke followed by settle, which drains the
 * controller's camera thread and then the main thread. The two shadows make the fakes act as the
 * framework does when a session handler is null and when stop is called while not recording.
 */
package com.valdevia.ajx3.views.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.activity.AppStartTest;
import com.valdevia.ajx3.Ajx3Page;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowMediaRecorder;

import unnamed.PageManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VideoRecordCameraControllerTest.ShadowCameraDevice.class, VideoRecordCameraControllerTest.ShadowRecorder.class})
public class VideoRecordCameraControllerTest {
    /** Robolectric's device posts to the handler given; the framework takes null as the caller's looper. */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class ShadowCameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                Handler handler) throws CameraAccessException {
            // A null handler is replaced by one on the calling thread's looper before the
            // Robolectric implementation posts to it.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** As the framework's recorder, stop throws when nothing is recording. */
    @Implements(MediaRecorder.class)
    public static class ShadowRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The shadow's own state is checked first, so a second stopRecording turns into an
            // exception the controller must absorb.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("stop called in an invalid state");
            }
            super.stop();
        }
    }

    private Activity activity;
    private VideoRecordTextureView view;
    private VideoRecordCameraController controller;
    // The last argument of each record-listener call: "start" when recording begins, then the
    // output path once it stops.
    private final List<Object> events = new ArrayList<>();

    /** The home page asks the engine for the video-record view and holds it. */
    @Before
    public void setUp() {
        activity = AppStartTest.launch();
        Ajx3Page page = (Ajx3Page) PageManager.getTopPage();
        view = (VideoRecordTextureView) Ajx.getInstance().createView("videoRecord", activity, page.getAjxContext());
        page.getAjxView().addView(view);
        // The view gets a surface texture without ever being drawn.
        view.setSurfaceTexture(new SurfaceTexture(false));
        CameraManager manager = activity.getSystemService(CameraManager.class);
        // Back and front cameras with sensor orientations of 90 and 270 degrees.
        shadowOf(manager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, 90));
        shadowOf(manager).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, 270));
        // The same two cameras, with matching facings, for the legacy Camera API.
        legacyCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        legacyCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        controller = view.controller;
        // The listener is set through the engine on the view, but calls later go to
        // view.controller.
        Ajx.invoke(view, "setRecordListener", (JsFunctionCallback) args -> events.add(args[args.length - 1]));
    }

    private static CameraCharacteristics camera(int facing, int sensorOrientation) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = shadowOf(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation);
        // 0x21 and 0x22: the internal formats behind ImageFormat.JPEG and PRIVATE
        int[][] sizes = {{1920, 1080}, {1280, 720}, {640, 480}};
        // Entries 0 to 2 use format 0x21 at 1920x1080, 1280x720 and 640x480, and entries 3 to 5
        // use 0x22 at the same sizes. Each has a frame duration of 33333333 ns, about 30 frames a
        // second.
        StreamConfiguration[] configs = new StreamConfiguration[6];
        StreamConfigurationDuration[] durations = new StreamConfigurationDuration[6];
        for (int i = 0; i < 6; i++) {
            int format = 0x21 + i / 3, w = sizes[i % 3][0], h = sizes[i % 3][1];
            configs[i] = new StreamConfiguration(format, w, h, false);
            durations[i] = new StreamConfigurationDuration(format, w, h, 33333333L);
        }
        // The same duration array serves as both minimum frame durations and stall durations; the
        // other optional arrays stay null.
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(
                configs, durations, durations, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, false));
        return c;
    }

    private static void legacyCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** Lets the camera thread and then the main thread run what was posted to them. */
    private void settle() {
        // Three rounds, because work run on one thread can post more to the other, as when a
        // camera callback posts to the main thread and that posts back.
        for (int i = 0; i < 3; i++) {
            shadowOf(controller.backgroundHandler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A page's call on the view's controller. */
    private void call(String method, Object... args) {
        Ajx.invoke(view.controller, method, args);
        settle();
    }

    private void startPreview() {
        // Both permissions are granted before the camera is started, since recording also needs
        // audio.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        call("startCamera");
    }

    @Test
    public void aPagePreviewsRecordsAnMp4SwitchesCameraAndReleases() {
        startPreview();
        // The back camera opens first, and 1280x720 is picked for preview from the three sizes.
        // The view's height follows the preview's 1280:720 ratio, so a measured width of 720 gives
        // a height of 1280.
        assertEquals("0", controller.cameraDevice.getId());
        assertEquals(1280, controller.previewSize.getWidth());
        assertEquals(720, controller.previewSize.getHeight());
        // the view takes the display width and the preview's aspect ratio
        assertEquals(1280 * view.getMeasuredWidth() / 720, view.getMeasuredHeight());

        // Flash enabled before recording shows as torch mode in the recording's capture request.
        call("setFlashEnabled", true);
        call("startRecording");
        ShadowMediaRecorder recorder = shadowOf(controller.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(CaptureRequest.FLASH_MODE_TORCH,
                (int) controller.recordRequestBuilder.get(CaptureRequest.FLASH_MODE));
        String path = recorder.getOutputPath();
        // Recordings go into a "videorecord" folder in the external cache directory.
        assertEquals(new File(activity.getExternalCacheDir(), "videorecord").getPath(), new File(path).getParent());
        assertTrue(path.endsWith(".mp4"));
        call("stopRecording");
        // After stopping, exactly two events: "start", then the same path the recorder wrote to.
        assertEquals(List.of("start", path), events);
        call("stopRecording"); // nothing is recording: no finish with the old path
        assertEquals(List.of("start", path), events);

        // Two switches return to camera "0", and the lock ends with its single permit free, so no
        // open or close still holds it.
        call("switchCamera");
        assertEquals("1", controller.cameraDevice.getId());
        call("switchCamera");
        assertEquals("0", controller.cameraDevice.getId());
        assertEquals(1, controller.cameraLock.availablePermits());

        // Kept because the recorder is read again after release; settle is not called, since the
        // camera thread it would drain is gone.
        MediaRecorder released = controller.mediaRecorder;
        Ajx.invoke(view.controller, "stopAndRelease"); // its camera thread is gone after it
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(released).getState());
        assertNull(controller.cameraDevice);
    }

    @Test
    public void startAndSwitchAreIgnoredWhileRecording() {
        startPreview();
        // Direct calls, not through the engine: a second start and a switch while recording leave
        // one recording on camera "0" and only one "start" event.
        controller.startRecording();
        settle();
        controller.startRecording();
        controller.switchCamera();
        settle();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(controller.mediaRecorder).getState());
        assertEquals("0", controller.cameraDevice.getId());
        assertEquals(List.of("start"), events);
    }

    @Test
    public void withoutCameraPermissionNothingOpensAndALaterGrantStillOpens() {
        // Without the camera permission startCamera opens nothing, and a later grant with a new
        // startCamera call still opens camera "0".
        controller.startCamera();
        settle();
        assertNull(controller.cameraDevice);
        startPreview();
        assertEquals("0", controller.cameraDevice.getId());
    }

    @Test
    public void switchingOnAPhoneWithOneCameraOpensItAgain() {
        // With camera "1" removed, the first switch has nothing to open; the second opens "0"
        // again as a new device object, and the lock permit is returned.
        shadowOf(activity.getSystemService(CameraManager.class)).removeCamera("1");
        startPreview();
        Object back = controller.cameraDevice;
        call("switchCamera"); // there is no camera "1" to open
        call("switchCamera");
        assertNotSame(back, controller.cameraDevice);
        assertEquals("0", controller.cameraDevice.getId());
        assertEquals(1, controller.cameraLock.availablePermits());
    }

    @Test
    public void orientationFallsIntoFourBucketsAndUnknownIsIgnored() {
        List<Integer> buckets = new ArrayList<>();
        controller.setRotationCallback(buckets::add);
        // 10 and 350 map to 0, 100 to 2, 180 to 1 and 270 to 3. ORIENTATION_UNKNOWN adds no
        // callback and leaves deviceOrientation at 0, the value 350 set.
        for (int angle : new int[] {10, 100, 180, 270, 350, OrientationEventListener.ORIENTATION_UNKNOWN}) {
            controller.onDeviceOrientation(angle);
        }
        assertEquals(List.of(0, 2, 1, 3, 0), buckets);
        assertEquals(0, controller.deviceOrientation);
    }
}
