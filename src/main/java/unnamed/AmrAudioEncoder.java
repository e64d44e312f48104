/*
 * Encodes fixed frames of 160 PCM samples to AMR through AmrEncoder, which init must set up before
 * encode is called; getBuffer exposes a 160-sample buffer for callers to fill.
 */
package unnamed;

import io.kvh.media.amr.AmrEncoder;

/**
 * amr格式音频编码器
 */
public class AmrAudioEncoder implements AudioEncoder {
    public Buffer buffer = Buffer.create(160);

    @Override
    public Buffer getBuffer() {
        return buffer;
    }

    @Override
    public void init() {
        AmrEncoder.init(0);
    }

    @Override
    public int encode(Buffer inputBuffer, byte[] outputBuffer) {
        // A frame of any other size returns 0 and writes no bytes.
        if (inputBuffer.size != 160) {
            return 0;
        }
        short[] newBuf = new short[inputBuffer.size];
        System.arraycopy(inputBuffer.samples, 0, newBuf, 0, inputBuffer.size);
        if (outputBuffer.length > 0 && inputBuffer.size > 0) {
            return AmrEncoder.encode(
              AmrEncoder.Mode.MR122.ordinal()
                    , newBuf
                    , outputBuffer
            );
        }
        return 0;
    }
}
