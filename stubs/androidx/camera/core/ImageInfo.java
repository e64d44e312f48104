// Stand-in for CameraX's androidx.camera.core.ImageInfo (Google Maven AAR only).
package androidx.camera.core;

/**
 * Gives only the rotation, while CameraX's ImageInfo also gives a timestamp.
 */
public interface ImageInfo {

    /** Clockwise rotation that makes the frame upright: 0, 90, 180 or 270. */
    int getRotationDegrees();
}
