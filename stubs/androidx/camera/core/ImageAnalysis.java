// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (Google Maven AAR only): its Analyzer.
package androidx.camera.core;

import androidx.annotation.NonNull;

/**
 * Holds only Analyzer, while CameraX's ImageAnalysis is a use case with a Builder.
 */
public final class ImageAnalysis {

    private ImageAnalysis() {
    }

    /** Receives each camera frame; the frame must be closed when done with. */
    public interface Analyzer {
        void analyze(@NonNull ImageProxy image);
    }
}
