/*
 * Forwards audio sample packets and their metadata to a replaceable sink. Any write made while no
 * sink is set is dropped.
 */
package unnamed;

public class CallbackProxy
{
    public SampleSink sink;

    public void write(short audioData[], int sampleRate, long packetId, long nowMs, int seqnum, String userId, String event_id) {
        if (sink != null) {
            sink.write(audioData, sampleRate, packetId, nowMs, seqnum, userId, event_id);
        }
    }

    public void setSink(SampleSink sink) {
        this.sink = sink;
    }
}
