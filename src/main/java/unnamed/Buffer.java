/*
 * Holds one PCM frame: create sizes the array and marks all of it valid, and size may later be
 * lowered to mark fewer samples valid.
 */
package unnamed;

/** A PCM frame: the samples and how many of them are valid. */
public class Buffer {
    public int size;
    public short[] samples;

    /** A frame of the given number of samples. */
    public static Buffer create(int size) {
        Buffer buffer = new Buffer();
        buffer.samples = new short[size];
        buffer.size = size;
        return buffer;
    }
}
