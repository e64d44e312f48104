package unnamed;

/** Sends the app's statistics events: an event name, an action, a code and its data. */
public interface EventTracker {
    void report(String event, String action, String code, String data);

    /** The form the navigation pages call. */
    default void track(String event, String action, String code, String data) {
        report(event, action, code, data);
    }
}
