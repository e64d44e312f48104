// Stands in for the AMR-NB encoder (io.kvh.media.amr.AmrEncoder, an opencore-amr JNI wrapper). It
// takes the calls and writes one frame of the mode's storage size: the frame header byte, then the
// 160 samples folded into the payload bytes (not a real AMR bit stream).
package io.kvh.media.amr;

/**
 * init only sets a flag that encode checks, ignoring dtx, which enables discontinuous transmission
 * in the real encoder.
 */
public class AmrEncoder {
    /** Frame sizes in bytes, header included, by mode. */
    private static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1};
    private static boolean initialized;

    public enum Mode {
        MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122, MRDTX, N_MODES
    }

    public static synchronized void init(int dtx) {
        initialized = true;
    }

    /** Returns the bytes written, or -1 when not initialized, the mode is unknown or out is too small. */
    public static synchronized int encode(int mode, short[] in, byte[] out) {
        if (!initialized || mode < 0 || mode >= Mode.N_MODES.ordinal() || out.length < FRAME_SIZES[mode]) {
            return -1;
        }
        int size = FRAME_SIZES[mode];
        out[0] = (byte) ((mode << 3) | 0x04);
        for (int i = 1; i < size; i++) {
            out[i] = 0;
        }
        for (int i = 0; i < in.length && size > 1; i++) {
            out[1 + i % (size - 1)] ^= (byte) (in[i] >> 8);
        }
        return size;
    }
}
