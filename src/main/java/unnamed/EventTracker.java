package unnamed;

/** Analytics events: a name, a category, a code and a detail; track and report are one call. */
public interface EventTracker {
    void track(String event, String category, String code, String detail);

    default void report(String event, String category, String code, String detail) {
        track(event, category, code, detail);
    }
}
