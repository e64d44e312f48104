package unnamed;

public interface GatherListener {
    /** The collect limit was reached and gathering stopped. */
    void onGatherFinished();
}
