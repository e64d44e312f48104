/*
 * Callback that receives an array of short audio samples and a sample count.
 */
package unnamed;

public interface ShortArrayConsumer {
    void onSamples(short[] audioSamples, int numSamples);
}
