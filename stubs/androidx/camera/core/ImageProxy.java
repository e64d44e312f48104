// Stand-in for CameraX's androidx.camera.core.ImageProxy (Google Maven AAR only): a camera frame.
package androidx.camera.core;

import android.media.Image;

/**
 * Lacks CameraX's width, height, format, planes and crop rect.
 */
public interface ImageProxy extends AutoCloseable {

    /** The frame's image, or null when there is none. */
    Image getImage();

    ImageInfo getImageInfo();

    /** Hands the frame back to the camera; no further frame arrives until this is called. */
    @Override
    void close();
}
