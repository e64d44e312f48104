/*
 * One callback that takes a packet of 16-bit samples with its rate, ids and timestamp.
 */
package unnamed;

/** Takes audio packets. */
public interface SampleSink {
    void write(short[] audioData, int sampleRate, long packetId, long nowMs, int seqnum, String userId, String eventId);
}
